package com.britedex.icity.uicontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.britedex.icity.AppTestBase;
import com.britedex.icity.model.entity.UserEntity;
import com.britedex.icity.model.entity.WebEntity;
import com.britedex.icity.sdk.web.js.HtmlJavaScriptWrapper;
import com.britedex.icity.uicontainer.web.WebViewActivity;
import com.estore.ui.CTEStoreSDKActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.icity.activity.R;

import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** A web page hands an order to SendPayInfoToServerThread, which starts PayActivity; the result goes back to the page. */
public class PayActivityTest extends AppTestBase {
	private WebViewActivity page;

	@Before
	public void openPage() {
		// Points pay requests at the stub server. clear() removes the property so it cannot leak
		// into other tests.
		System.setProperty("icity.pay_url", server.url("/pay"));
		app.saveUser(new Gson().fromJson(server.main().user("u100"), UserEntity.class));
		WebEntity shop = new WebEntity();
		shop.setTitle("停车缴费");
		shop.setContentUrl(server.url("/files/parking.html"));
		page = Robolectric.buildActivity(WebViewActivity.class,
				new Intent(app, WebViewActivity.class).putExtra("parcelable", shop)).setup().get();
	}

	@After
	public void clear() {
		System.clearProperty("icity.pay_url");
		// Resets the stub MM answer so a paid answer does not carry into the next test.
		Purchase.setPaidForTest(false);
	}

	private void sim(String operator) {
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator(operator);
	}

	/** The page's icityJs.pay_2 with an order of this pay type. */
	private void handOver(String type) {
		// Calls the bridge registered under "icityJs" directly, as the page's script would.
		HtmlJavaScriptWrapper js = (HtmlJavaScriptWrapper) shadowOf((WebView) page.findViewById(R.id.web_view))
				.getJavascriptInterface("icityJs");
		// price 5 × num 2 gives the total of 10.0 that the eStore request checks.
		js.pay_2("{\"data\":{\"type\":\"" + type + "\",\"good_name\":\"停车费\",\"price\":\"5\",\"num\":\"2\"},"
				+ "\"onSuccess\":\"paid\",\"onError\":\"unpaid\"}");
	}

	/** The next activity started for a result (the host keeps one list of started activities). */
	private IntentForResult started(final Activity a) throws Exception {
		final IntentForResult[] next = new IntentForResult[1];
		// Polls until an activity started for a result appears. Entries with a negative request
		// code are consumed and skipped.
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivityForResult()) != null && next[0].requestCode >= 0);
		return next[0];
	}

	/** Hands an order of the type over; the PayActivity that the app starts for it. */
	private PayActivity pay(String type) throws Exception {
		handOver(type);
		IntentForResult request = started(page);
		// 273 is the request code the page uses to start PayActivity. back() expects result code
		// 272.
		assertEquals(273, request.requestCode);
		// Kept so that back() hands the result to the page against the same request intent.
		payRequest = request.intent;
		return Robolectric.buildActivity(PayActivity.class, request.intent).setup().get();
	}

	/**
	 * Overwritten by each pay(), so each back() must follow its own pay().
	 */
	private Intent payRequest;

	/** Waits for PayActivity to end, hands its result to the page; the page's callback. */
	private String back(final PayActivity pay) throws Exception {
		waitFor(pay::isFinishing);
		assertEquals(272, shadowOf(pay).getResultCode());
		// The result is delivered by hand. The page answers by loading a javascript: URL that
		// calls onSuccess ("paid") or onError ("unpaid").
		shadowOf(page).receiveResult(payRequest, 272, shadowOf(pay).getResultIntent());
		return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
	}

	private String lastOrder(String field) {
		// The last stored order is the one just handed over.
		JsonElement e = server.orders.store.orders.get(server.orders.store.orders.size() - 1).getAsJsonObject().get(field);
		return e == null ? null : e.getAsString();
	}

	@Test
	public void eachPayTypeRunsItsPathAndAnswersThePage() throws Exception {
		final PayActivity alipay = pay("0");
		final WebView web = (WebView) alipay.findViewById(R.id.webview_alipay);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals(server.url("/pay/Order2/doalipay?ordid=" + lastOrder("orderId")), shadowOf(web).getLastLoadedUrl());
		((PayActivity.RunJavaScript) shadowOf(web).getJavascriptInterface("icityJs")).payback("cancel");
		// A "cancel" payback ends in onError with status "0".
		assertEquals("javascript:unpaid('{\"status\":\"0\",\"three_order_id\":\"" + lastOrder("threeOrderId") + "\"}')", back(alipay));

		PayActivity wingPay = pay("3");
		WebView wingWeb = (WebView) wingPay.findViewById(R.id.webview_alipay);
		waitFor(() -> shadowOf(wingWeb).getLastLoadedUrl() != null);
		assertEquals(server.url("/pay/WingPay/pay?ordid=" + lastOrder("orderId")), shadowOf(wingWeb).getLastLoadedUrl());
		// the test's own call: the page reports it paid
		((PayActivity.RunJavaScript) shadowOf(wingWeb).getJavascriptInterface("icityJs")).payback("success");
		assertEquals("javascript:paid('{\"status\":\"1\",\"type\":\"3\",\"three_order_id\":\"" + lastOrder("threeOrderId")
				+ "\"}')", back(wingPay));

		sim("46003"); // China Telecom: its SMS pay through eStore
		PayActivity telecom = pay("1");
		// PayActivity starts the eStore SDK itself for a result. Its answer is relayed back by
		// hand.
		IntentForResult sms = started(telecom);
		assertEquals(CTEStoreSDKActivity.class.getName(), sms.intent.getComponent().getClassName());
		// 5 × 2 = 10.0.
		assertEquals("10.0", sms.intent.getStringExtra("price"));
		Activity estore = Robolectric.buildActivity(CTEStoreSDKActivity.class, sms.intent).setup().get();
		shadowOf(telecom).receiveResult(sms.intent, shadowOf(estore).getResultCode(), shadowOf(estore).getResultIntent());
		assertEquals("javascript:unpaid('{\"status\":\"0\",\"three_order_id\":\"" + lastOrder("threeOrderId") + "\"}')", back(telecom));

		sim("46000"); // China Mobile: MM
		// With the stub unpaid, the MM path calls onError with an empty argument.
		assertEquals("javascript:unpaid('')", back(pay("2")));

		// no unpaid answer marked an order paid: only the page the test answered
		assertEquals("1111", column("status", 4));
		// Pay types are in hand-over order: 0, 3, 1, 2.
		assertEquals("0312", column("payType", 4));
	}

	/** A field of the last orders the server stored. */
	private String column(String field, int last) {
		StringBuilder s = new StringBuilder();
		// Assumes at least `last` orders are stored.
		for (int i = server.orders.store.orders.size() - last; i < server.orders.store.orders.size(); i++)
			s.append(server.orders.store.orders.get(i).getAsJsonObject().get(field).getAsString());
		return s.toString();
	}

	/** Short pay: the MM purchase listener's answers (init, then billing) reach the page. */
	@Test
	public void purchaseListenerAnswerReachesThePage() throws Exception {
		sim("46000");
		Purchase.setPaidForTest(true); // the test's own call
		assertEquals("javascript:paid('')", back(pay("2")));
	}

	@Test
	public void carrierAndOrderInsertErrors() throws Exception {
		// The count before, so the test can show that neither refused hand-over stored an order.
		int orders = server.orders.store.orders.size();
		sim("46000");
		handOver("1"); // Telecom SMS on a China Mobile SIM
		waitFor(() -> "非电信号码，不能使用电信短信支付".equals(ShadowToast.getTextOfLatestToast()));
		handOver("9"); // the server refuses the order
		waitFor(() -> "网络不稳定，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(orders, server.orders.store.orders.size());
		// Neither error started any activity for a result.
		assertNull(shadowOf(page).getNextStartedActivityForResult());
	}
}
