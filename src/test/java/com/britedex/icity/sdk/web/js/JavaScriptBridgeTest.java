/*
 * Exercises the bridge a web page uses to call into the app: the older direct methods of
 * HtmlJavaScriptWrapper and the named functions reached through jsClient. Each test first opens an
 * external page from the test server's files folder through TurnDetail on the host that
 * WebTestBase supplies. The js helper then runs a call on the page's wrapper and returns the URLs
 * the web view loaded in answer, usually one javascript callback. started pops one intent at a
 * time, so each assertion consumes the intent it checks. Results from screens the page opened are
 * fed back with receiveResult and read from the web view's last loaded URL. The tests begin with
 * user u100 logged in; some replace that user with a tourist.
 */
package com.britedex.icity.sdk.web.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.britedex.icity.model.entity.UserEntity;
import com.britedex.icity.model.function.TurnDetail;
import com.britedex.icity.sdk.map.MapActivity;
import com.britedex.icity.sdk.map.MapPathActivity;
import com.britedex.icity.structure.imagebrowser.ImageBrowserActivity;
import com.britedex.icity.structure.media.PlayVideoActivity;
import com.britedex.icity.uicontainer.LoginActivity;
import com.britedex.icity.uicontainer.SetActivity;
import com.britedex.icity.uicontainer.web.HtmlNewsActivity;
import com.britedex.icity.uicontainer.web.WebTestBase;
import com.britedex.icity.uicontainer.web.WisdomWebViewActivity;
import com.google.gson.Gson;
import com.icity.activity.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class JavaScriptBridgeTest extends WebTestBase {
	/**
	 * The web screen under test, built from the intent the host started.
	 */
	private Activity page;
	/**
	 * The test server's prefix for the pages, pictures, video and apk the calls refer to.
	 */
	private String files;

	@Before
	public void openPage() throws Exception {
		files = server.url("/files");
		// Opens x1.html as an external link from the host; page(host) then builds the screen the
		// host started.
		new TurnDetail(host, entity("x1", "外链", files + "/x1.html"), false).onExternalLink();
		page = page(host);
	}

	/**
	 * Calls jsClient by function name and returns the URLs the page loaded in answer.
	 */
	private List<String> client(String method, String request) throws Throwable {
		return js(page, (HtmlJavaScriptWrapper b) -> b.jsClient(method, request));
	}

	/**
	 * Pops the page's next started intent; null when nothing, or nothing more, was started.
	 */
	private Intent started() {
		return shadowOf(page).getNextStartedActivity();
	}

	/**
	 * Asserts that exactly one URL was loaded, using the list as the failure message, and returns
	 * that URL.
	 */
	private static String one(List<String> loaded) {
		assertEquals(loaded.toString(), 1, loaded.size());
		return loaded.get(0);
	}

	/** The functions of the page's older interface. */
	@Test
	public void directFunctions() throws Throwable {
		// A one-element array, so that the lambda can store the returned text.
		String[] user = new String[1];
		// get_user_info answers by its return value, not through a callback, so nothing is loaded.
		assertTrue(js(page, (HtmlJavaScriptWrapper b) -> user[0] = b.get_user_info()).isEmpty());
		assertEquals("u100", new Gson().fromJson(user[0], UserEntity.class).getUserId());
		// answered once, with the older text
		assertTrue(one(js(page, (HtmlJavaScriptWrapper b) -> b.send("{\"success\":\"onUser\",\"error\":\"onError\"}")))
				.startsWith("javascript:onUser('{\"status\":\"1\",\"user_id\":\"u100\",\"nickname\":\"张三\",\"phone\":\"13800000000\""));

		// The content holds a single quote, yet the callback carries only the state, while the SMS
		// extra keeps the quote as given.
		assertEquals("javascript:sent('{\"state\":\"1\"}')", one(js(page, (HtmlJavaScriptWrapper b) ->
				b.sms("{\"phoneNum\":\"10086\",\"content\":\"查'话费\",\"success\":\"sent\",\"error\":\"failed\"}"))));
		Intent sms = started();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:10086", sms.getDataString());
		assertEquals("查'话费", sms.getStringExtra("sms_body"));
		js(page, (HtmlJavaScriptWrapper b) -> b.icityCall("{\"phoneNum\":\"10086\"}"));
		assertEquals("tel:10086", started().getDataString());
		js(page, (HtmlJavaScriptWrapper b) -> b.updateVersion(files + "/icity.apk"));
		assertEquals(files + "/icity.apk", started().getDataString());
		// A tel address handed to updateVersion starts nothing.
		js(page, (HtmlJavaScriptWrapper b) -> b.updateVersion("tel:10086"));
		assertNull(started()); // a web address only

		// reload goes back to the first page the page finished
		web(page).getWebViewClient().onPageFinished(null, files + "/x1.html?userId=u100");
		assertTrue(one(js(page, (HtmlJavaScriptWrapper b) -> b.reload())).startsWith(files + "/x1.html?userId=u100"));

		// play pays, as pay_2: the pay screen's result answers the page
		js(page, (HtmlJavaScriptWrapper b) -> b.play("{\"data\":{\"type\":\"0\",\"good_name\":\"门票\"},\"onSuccess\":\"paid\",\"onError\":\"unpaid\"}"));
		// The result carries 0 under "result" and the order JSON under "data"; the page is
		// answered through its onError name with that data.
		shadowOf(page).callOnActivityResult(273, 272, new Intent().putExtra("result", 0).putExtra("data", "{\"order_id\":\"o1\"}"));
		assertEquals("javascript:unpaid('{\"order_id\":\"o1\"}')", web(page).getLastLoadedUrl());
	}

	/** Logging in from a page: the page gets the user that logged in, or its error, once. */
	@Test
	public void loginHandsThePageItsUser() throws Throwable {
		// A tourist of type "0", so login_in opens the login screen instead of answering at once.
		UserEntity tourist = new UserEntity();
		tourist.setUserId("t9");
		tourist.setType("0");
		app.saveUser(tourist);
		String request = "{\"success\":\"onLogin\",\"error\":\"onLoginError\"}";
		js(page, (HtmlJavaScriptWrapper b) -> b.login_in(request));
		LoginActivity login = (LoginActivity) next(page);
		// Handing the login screen the user u100 finishes it; its result, passed back to the page,
		// answers onLogin with u100's fields in the older text shape.
		login.getUserInfoCallback(new Gson().fromJson(server.main().user("u100"), UserEntity.class));
		assertTrue(login.isFinishing());
		shadowOf(page).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals("javascript:onLogin('{\"status\":\"1\",\"user_id\":\"u100\",\"nickname\":\"张三\",\"phone\":\"13800000000\"}')",
				web(page).getLastLoadedUrl());

		app.saveUser(tourist);
		js(page, (HtmlJavaScriptWrapper b) -> b.login_in(request));
		login = (LoginActivity) next(page);
		// Backing out of login answers the page's error callback with status "0".
		login.onBackPressed();
		shadowOf(page).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals("javascript:onLoginError('{\"status\":\"0\",\"exceprion\":\"登录异常\"}')", web(page).getLastLoadedUrl());
		// login closed by the register screen hands back nothing
		shadowOf(page).receiveResult(login.getIntent(), Activity.RESULT_CANCELED, null);

		// already logged in: answered at once
		app.saveUser(new Gson().fromJson(server.main().user("u100"), UserEntity.class));
		// Already logged in, the answer is loaded at once and its text begins with a userId key
		// rather than the user_id key used after the login screen.
		assertTrue(one(js(page, (HtmlJavaScriptWrapper b) -> b.login_in(request))).startsWith("javascript:onLogin('{\"userId\":\"u100\""));
	}

	/** The functions the page reaches by name through jsClient. */
	@Test
	public void jsClientFunctions() throws Throwable {
		// getUserInfo through jsClient answers in the same status and user_id shape as the older
		// send.
		assertTrue(one(client("getUserInfo", "{\"onSuccess\":\"onUser\"}")).startsWith("javascript:onUser('{\"status\":\"1\",\"user_id\":\"u100\""));
		assertTrue(one(client("getAppInfo", "{\"onSuccess\":\"onApp\"}")).contains("versionName"));
		assertEquals("javascript:sent('{\"state\":\"1\"}')", one(client("sendMessage",
				"{\"data\":{\"phoneNumber\":\"10086\",\"content\":\"查话费\"},\"onSuccess\":\"sent\"}")));
		assertEquals("smsto:10086", started().getDataString());
		client("call", "{\"data\":{\"phoneNumber\":\"10086\"}}");
		assertEquals("tel:10086", started().getDataString());

		client("playVideo", "{\"data\":{\"id\":\"v1\",\"url\":\"" + files + "/v1.mp4\",\"title\":\"片花\"}}");
		Intent video = started();
		assertEquals(PlayVideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(files + "/v1.mp4", ((PlayVideoActivity.VideoEntity) video.getParcelableExtra("parcelable")).getUrl());
		client("mapLocation", "{\"data\":{\"title\":\"位置\",\"name\":\"春熙路\",\"address\":\"锦江区\",\"latitude\":30.65,\"longitude\":104.08}}");
		assertEquals("春熙路", started().getStringExtra("name"));
		client("routePlan", "{\"data\":{\"targetPosition\":\"天府广场\"}}");
		Intent route = started();
		assertEquals(MapPathActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("天府广场", route.getStringExtra("target_position"));
		// A class name of one of the app's screens is started directly.
		client("startOtherPage", "{\"data\":{\"class\":\"" + SetActivity.class.getName() + "\",\"data\":\"\"}}");
		assertEquals(SetActivity.class.getName(), started().getComponent().getClassName());
		// An unknown class is answered through onError with the ClassNotFoundException text; a
		// class that is not a screen gives a ClassCastException, and neither starts anything.
		assertTrue(one(client("startOtherPage", "{\"data\":{\"class\":\"no.Such\",\"data\":\"\"},\"onError\":\"failed\"}"))
				.startsWith("javascript:failed('{\"data\":\"java.lang.ClassNotFoundException: no.Such"));
		assertTrue(one(client("startOtherPage", "{\"data\":{\"class\":\"java.lang.String\",\"data\":\"\"},\"onError\":\"failed\"}"))
				.startsWith("javascript:failed('{\"data\":\"java.lang.ClassCastException"));
		assertNull(started()); // the app's screens only

		client("loadRelatedNews", "{\"data\":{\"id\":\"n1\",\"title\":\"春熙路购物节开幕\",\"url\":\"\"}}");
		// Related news opens HtmlNewsActivity even with an empty url.
		assertEquals(HtmlNewsActivity.class, page(page).getClass());
		client("loadRelatedServer", "{\"data\":{\"id\":\"a1\",\"title\":\"公交查询\",\"isBind\":\"1\",\"url\":\"" + files + "/a1.html\"}}");
		Activity server = page(page);
		assertEquals(WisdomWebViewActivity.class, server.getClass());
		// The link is bound, so the logged-in user's id is appended to its address as userId.
		assertEquals(files + "/a1.html?userId=u100", web(server).getLastLoadedUrl());
		// A tourist without a type set: the bound activity link shows the login toast and starts
		// LoginActivity.
		UserEntity tourist = new UserEntity();
		tourist.setUserId("t9");
		app.saveUser(tourist);
		client("loadRelatedActivity", "{\"data\":{\"id\":\"act1\",\"title\":\"周末亲子游\",\"isBind\":\"1\",\"url\":\"" + files + "/act1.html\"}}");
		assertEquals(page.getString(R.string.toast_function_need_login), ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

		// download loads nothing in answer.
		assertTrue(client("download", "{}").isEmpty());
		// Through jsClient, reload takes a null request and calls the web view's reload once,
		// unlike the direct reload, which loads an address.
		client("reload", null);
		assertEquals(1, web(page).getReloadInvocations());
		// setResult puts its data under "content" in the page's result intent.
		client("setResult", "{\"data\":\"done\"}");
		assertEquals("done", shadowOf(page).getResultIntent().getStringExtra("content"));
	}

	/** A page opens a page for its result, and gets back what that page set. */
	@Test
	public void pageForResult() throws Throwable {
		// The page opened for its result gets the callback name to answer, onAddress, under
		// onPageResult.
		client("startPageForResult", "{\"data\":{\"title\":\"选择地址\",\"url\":\"" + files + "/addr.html\",\"onPageResult\":\"onAddress\"}}");
		Activity nav = page(page);
		js(nav, (HtmlJavaScriptWrapper b) -> b.jsClient("setResult", "{\"data\":\"天府广场\"}"));
		js(nav, (HtmlJavaScriptWrapper b) -> b.jsClient("onBackPress", "{}")); // closes the page on top
		assertTrue(nav.isFinishing());
		shadowOf(page).receiveResult(nav.getIntent(), shadowOf(nav).getResultCode(), shadowOf(nav).getResultIntent());
		// The value set by the opened page arrives as a plain quoted string, not wrapped in JSON.
		assertEquals("javascript:onAddress('天府广场')", web(page).getLastLoadedUrl());
		// back in front, the page gets the answers of its later calls, not the closed page
		new Instrumentation().callActivityOnResume(page);
		// The payment answer arrives asynchronously, so waitFor polls until the onPay callback has
		// been loaded.
		client("alipay", "{\"data\":{\"subject\":\"门票\"},\"onSuccess\":\"onPay\"}");
		waitFor(() -> web(page).getLastLoadedUrl().startsWith("javascript:onPay"));
	}

	@Test
	public void unknownFunctionDoesNothing() throws Throwable {
		// An unknown name loads nothing and starts nothing; only a message is logged under the
		// JavaScriptHelper tag.
		assertTrue(client("noSuchFunction", "{\"data\":{},\"onSuccess\":\"f\",\"onError\":\"e\"}").isEmpty());
		assertNull(started());
		assertTrue(ShadowLog.getLogsForTag("JavaScriptHelper").stream().anyMatch(l -> l.msg.equals("客户端没有此方法:noSuchFunction")));
	}

	/** The text handed back sits in a quoted JavaScript string: quotes, backslashes and line ends escaped. */
	@Test
	public void callbackTextIsEscaped() throws Throwable {
		UserEntity user = new Gson().fromJson(server.main().user("u100"), UserEntity.class);
		// The nickname holds an apostrophe, a backslash and a line end; in the answer they become
		// \', \\ and \n, giving O\'Neil\\\n张.
		user.setNickName("O'Neil\\\n张");
		app.saveUser(user);
		assertTrue(one(client("getUserInfo", "{\"onSuccess\":\"onUser\"}")).contains("\"nickname\":\"O\\'Neil\\\\\\n张\""));
	}

	/** The pictures a page hands over, paged; the one shown last is handed back. */
	@Test
	public void imageBrowser() throws Throwable {
		List<String> pics = Arrays.asList(files + "/p1.png", files + "/p2.png", files + "/p3.png");
		// picIndex 1 is zero-based, so the browser opens on the second of three pictures and shows
		// "2/3".
		client("imageBrowser", "{\"data\":{\"picList\":" + new Gson().toJson(pics) + ",\"picIndex\":1},\"onSuccess\":\"onPic\"}");
		ImageBrowserActivity browser = (ImageBrowserActivity) next(page);
		ViewPager pager = (ViewPager) browser.findViewById(R.id.view_pager);
		TextView index = (TextView) browser.findViewById(R.id.image_index);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("2/3", index.getText().toString());
		// Paging to index 2 updates the counter to "3/3".
		pager.setCurrentItem(2);
		assertEquals("3/3", index.getText().toString());
		// Clicking a page view finishes the browser, which sets the result that is handed back
		// below.
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		assertTrue(browser.isFinishing());
		shadowOf(page).receiveResult(browser.getIntent(), shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
		waitFor(() -> web(page).getLastLoadedUrl().startsWith("javascript:onPic"));
		// The index comes back as the string "2" inside JSON that is itself a string under "data",
		// so its quotes are escaped twice in the literal.
		assertEquals("javascript:onPic('{\"data\":\"{\\\\\"picIndex\\\\\":\\\\\"2\\\\\"}\"}')", web(page).getLastLoadedUrl());
	}
}
