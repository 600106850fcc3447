/*
 * Starts a payment from the JSON passed in the "order_data" extra and sends the outcome back to
 * the caller. After the order's "type" is read, control goes one of three ways: a WebView payment
 * page for types 0 and 3, an SDK activity started for result for type 1, or the Purchase SDK for
 * type 2. Two handlers keep this work on the main thread. mHandler runs order dispatch and error
 * toasts. mAlipayHandler runs the WebView flow and the page's result callback. Each path that ends
 * the payment builds a JSON string in mData, then payFinish returns it with a result code and
 * closes the activity.
 */
package com.britedex.icity.uicontainer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.britedex.icity.core.BaseActivity;
import com.britedex.icity.core.CToast;
import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.PayModel;
import com.britedex.icity.structure.shortpay.IAPListener;
import com.britedex.icity.uicontainer.web.WisdomWebViewActivity;
import com.britedex.unicorn.core.inf.IModel;
import com.britedex.unicorn.log.UinLog;
import com.estore.ui.CTEStoreSDKActivity;
import com.icity.activity.R;

import mm.purchasesdk.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class PayActivity extends BaseActivity<PayModel> {
	/** 支付成功 */
	public static final int PAY_SUCCESS = 1;
	/** 支付失败 */
	public static final int PAY_FAILED = 0;
	private Context context;

	/**
	 * Initial app info given to Purchase in initMMPay; sendMMPayRequest overwrites both statics
	 * with the values from the order.
	 */
	private static String APPID = "YOUR_MM_APP_ID";
	private static String APPKEY = "YOUR_MM_APP_KEY";
	private static String LEASE_PAYCODE = "YOUR_MM_PAYCODE";

	private static int PRODUCT_NUM = 1;
	/** 支付 */
	public static final int PAY = 0x1121;
	private String TAG = "PayActivity";
	private IAPListener mListener;
	/**
	 * Raw order JSON from the intent; pay always re-parses it from this field.
	 */
	String mOrderData;
	/**
	 * Stays empty until pay reads "three_order_id" from a status "1" order, so results built
	 * before that carry an empty id.
	 */
	private String threeOrderId = "";
	/** 支付方式：0 支付宝 1电信短信网关 2移动短信网关 3翼支付 */
	private String mPayType = "1";
	/**
	 * Result JSON built by payCallback or pay, read later by payFinish and by the 10001 message.
	 */
	private String mData = "";

	/** 非电信号码，不能使用电信供应商 */
	public final int SHORT_PAY_NOT_TEL_PHONE = 4;
	/** 非移动号码，不能使用移动短信供应商 */
	public final int SHORT_PAY_NOT_TMOBILE_PHONE = 5;

	/**
	 * Static, so every instance of this activity shares one Purchase object.
	 */
	public static Purchase purchase;
	String order_id = "";
	// 支付宝/翼支付
	private WebView mAlipayWebview;

	/**
	 * Loading starts before the empty-order check, and initMMPay only queues pay through mHandler,
	 * so pay runs after this method returns.
	 */
	@Override
	public void onDataFinish(Bundle savedInstanceState) {
		super.onDataFinish(savedInstanceState);
		Intent intent = getIntent();
		mOrderData = intent.getExtras().getString("order_data");
		showLoadDialog();
		initMMPay();
		initAlipayView();
		if (mOrderData == null || mOrderData.equals("")) {
			CToast.showToast(this, "支付出现问题，请稍后再试");
			finish();
		}
	}

	@Override
	public int getContentView() {
		return R.layout.activity_pay;
	}

	/**
	 * Reads the inner "data" as a string and parses it again, which accepts it whether it is a
	 * nested object or a JSON-encoded string. A missing required field, a bad number or an invalid
	 * order_type throws into the outer catch, which shows the parameter-error toast. A status
	 * other than "1" or "0" does nothing.
	 */
	public void pay(String order_data) {
		try {
			JSONObject o = new JSONObject(order_data);
			String status = o.getString("status");
			if (status.equals("1")) {
				JSONObject data = new JSONObject(o.getString("data") + "");
				order_id = data.getString("order_id");
				threeOrderId = data.getString("three_order_id");
				String type = data.getString("type");
				mPayType = type;
				String price = data.getString("price");
				String order_type = data.getString("order_type");
				String num = data.getString("num");
				String good_name = data.getString("good_name");
				String app_code = data.getString("app_code");
				String goods_info = null;
				String return_add = null;
				String mobile_app_key = null;
				String mobile_app_id = null;
				// These fields are optional and read in order, so the first missing one leaves it
				// and all later ones null; a missing goods_info, for example, also leaves both
				// mobile keys null.
				try {

					goods_info = data.getString("goods_info");
					return_add = data.getString("return_add");
					mobile_app_id = data.getString("mobile_app_id");
					mobile_app_key = data.getString("mobile_app_key");

				} catch (Exception e) {
				}
				// 0.支付宝 1.电信短信网关 2.移动短信网关 3.翼支付
				if ("0".equals(type)) {
					// The web-page paths are passed on through mAlipayHandler so the WebView is
					// touched on the main thread.
					Message msg = new Message();
					msg.what = ALIPAY;
					msg.obj = order_id;
					mAlipayHandler.sendMessage(msg);
				} else if ("1".equals(type)) {
					// 电信
					if (TextUtils.isEmpty(price) || TextUtils.isEmpty(num)
							|| TextUtils.isEmpty(order_id)
							|| TextUtils.isEmpty(order_type)
							|| TextUtils.isEmpty(app_code)) {
						UinLog.d(TAG, getString(R.string.toast_order_data_error));
						CToast.showToast(this,
								getString(R.string.toast_order_data_error));
						finish();
						return;
					}
					// The total is unit price times count: "2.5" and "3" give 7.5, passed on as
					// "7.5".
					double pay_price = Double.parseDouble(price)
							* Integer.parseInt(num);
					callTelecommunicationsPay(String.valueOf(pay_price),
							order_id, order_type, good_name, app_code);

				} else if ("2".equals(type)) {
					// 移动
					if (TextUtils.isEmpty(price) || TextUtils.isEmpty(num)
							|| TextUtils.isEmpty(order_id)
							|| TextUtils.isEmpty(order_type)
							|| TextUtils.isEmpty(app_code)) {
						UinLog.d(TAG, getString(R.string.toast_order_data_error));
						CToast.showToast(this,
								getString(R.string.toast_order_data_error));
						finish();
						return;
					}
					double price_total = Double.parseDouble(price)
							* Integer.parseInt(num);
					int goods_num = Integer.parseInt(num);
					// Without the mobile app id and key the type 2 path only shows a toast and
					// leaves the activity open.
					if (mobile_app_key == null || mobile_app_id == null) {
						mHandler.sendEmptyMessage(SHORT_PAY_NOT_TMOBILE_PHONE);
						return;
					}
					sendMMPayRequest(mobile_app_key, mobile_app_id, order_type,
							goods_num, app_code, order_id);
				} else if ("3".equals(type)) {
					// 翼支付
					Message msg = new Message();
					msg.what = WINGPAY;
					msg.obj = order_id;
					mAlipayHandler.sendMessage(msg);
				}
			} else if (status.equals("0")) {
				// A status "0" order ends at once with a failure result, e.g.
				// {"status":"0","three_order_id":""}.
				StringBuffer stringBuffer = new StringBuffer("");
				stringBuffer.append("{");
				stringBuffer.append("\"status\":");
				stringBuffer.append("\"" + status + "\"");
				stringBuffer.append(",");
				stringBuffer.append("\"three_order_id\":");
				stringBuffer.append("\"" + threeOrderId + "\"");
				stringBuffer.append("}");
				mData = stringBuffer.toString().trim();
				UinLog.d("", mData);
				payFinish(Integer.parseInt(status), mData);
			}
		} catch (Exception e) {
			mHandler.sendEmptyMessage(PAY_PARAM_ERROR);
		}

	}

	/**
	 * Any order that is not status "1" with type "2" is passed straight to pay through message
	 * 10000. Only type 2 orders, or JSON that fails to parse, go on to set up Purchase with an
	 * IAPListener bound to mHandler.
	 */
	public void initMMPay() {
		try {
			final JSONObject jsonObject = new JSONObject(mOrderData);
			String result = jsonObject.getString("status");
			if (!"1".equals(result)) {
				mHandler.sendEmptyMessage(10000);
				return;
			}
			String type = jsonObject.getJSONObject("data").getString("type");
			if (!"2".equals(type)) {
				mHandler.sendEmptyMessage(10000);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		context = this;
		mListener = new IAPListener(this, mHandler);
		purchase = Purchase.getInstance();
		try {
			purchase.setAppInfo(APPID, APPKEY);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			purchase.init(context, mListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public IModel initModel() {
		return new PayModel(this);
	}

	private static final int ALIPAY = 3;
	private static final int WINGPAY = 4;
	private static final int PAY_PARAM_ERROR = 1231;

	/**
	 * Runs on the main thread; pay is reached through it from initMMPay (10000) and from PAY.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHORT_PAY_NOT_TEL_PHONE:
				CToast.showToast(PayActivity.this, "非电信号码，不能使用电信短信支付");
				break;
			case SHORT_PAY_NOT_TMOBILE_PHONE:
				CToast.showToast(PayActivity.this, "非移动号码，不能使用移动短信支付");
				break;
			case 10000:
				pay(mOrderData);
				break;
			case PAY:
				if (mOrderData != null && !mOrderData.equals("")) {
					pay(mOrderData);
				} else {
					CToast.showToast(PayActivity.this, "暂时未能支付，请稍后再试");
				}

				break;
			// Finishes with the status in arg1 and whatever mData holds at that moment.
			case 10001:
				payFinish(msg.arg1, mData);
				break;
			case PAY_PARAM_ERROR:
				CToast.showToast(PayActivity.this, "支付参数错误");
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 支付宝支付
	 * 
	 * @param order_id
	 *            订单号
	 */
	public void callAlipay(String order_id) {
		// The WebView and its JavaScript bridge must already be set up by initAlipayView.
		mAlipayWebview.setVisibility(View.VISIBLE);
		mAlipayWebview.clearCache(true);
		mAlipayWebview.getSettings().setJavaScriptEnabled(true);

		// The base URL comes from the "icity.pay_url" system property when it is set; the order id
		// is added as the "ordid" query value.
		String url = System.getProperty("icity.pay_url", "http://payment.example:8088/icity/port2.3.2.php") + "/Order2/doalipay?ordid="
				+ order_id;

		mAlipayWebview.loadUrl(url);
		// The watcher thread ends the WebView session once the view is hidden or the activity is
		// finishing.
		PayBackThread mthPayBack = new PayBackThread();
		mthPayBack.start();

	}

	/**
	 * 翼支付
	 * 
	 * @param order_id
	 */
	public void callWingPay(String order_id) {
		mAlipayWebview.setVisibility(View.VISIBLE);
		mAlipayWebview.clearCache(true);
		mAlipayWebview.getSettings().setJavaScriptEnabled(true);

		String url = System.getProperty("icity.pay_url", "http://payment.example:8088/icity/port2.3.2.php") + "/WingPay/pay?ordid="
				+ order_id;

		mAlipayWebview.loadUrl(url);
		PayBackThread mthPayBack = new PayBackThread();
		mthPayBack.start();
	}

	/**
	 * 针对支付返回的结果，返回适当的提示语
	 * 
	 * @param payResultCode
	 * @return 提示语。。
	 */
	private String getMsg(int payResultCode) {
		// Maps codes 0, 1 and 2 to message strings; any other code gives an empty string.
		String text = "";
		switch (payResultCode) {
		case 0:
			text = getString(R.string.message_send_success);
			break;
		case 1:
			text = getString(R.string.message_send_timeout);
			break;
		case 2:
			text = getString(R.string.message_send_failed);
			break;
		}
		return text;
	}

	/**
	 * 生成返回给页面的支付结果数据，成功时带上支付方式 "0":"支付宝" "1":"电信短信网关" "2":"移动短信网关" "3":"翼支付"
	 * 
	 * @param status
	 *            状态码 1 成功 0失败
	 */
	public void payCallback(String status) {
		// Only the success form carries "type". For example, status "1", type "3" and id "T9" give
		// {"status":"1","type":"3","three_order_id":"T9"}.
		if (status.equals("1")) {
			StringBuffer stringBuffer = new StringBuffer("");
			stringBuffer.append("{");
			stringBuffer.append("\"status\":");
			stringBuffer.append("\"" + status + "\"");
			stringBuffer.append(",");
			stringBuffer.append("\"type\":");
			stringBuffer.append("\"" + mPayType + "\"");
			stringBuffer.append(",");
			stringBuffer.append("\"three_order_id\":");
			stringBuffer.append("\"" + threeOrderId + "\"");
			stringBuffer.append("}");
			mData = stringBuffer.toString().trim();
		} else {
			StringBuffer stringBuffer = new StringBuffer("");
			stringBuffer.append("{");
			stringBuffer.append("\"status\":");
			stringBuffer.append("\"" + status + "\"");
			stringBuffer.append(",");
			stringBuffer.append("\"three_order_id\":");
			stringBuffer.append("\"" + threeOrderId + "\"");
			stringBuffer.append("}");
			mData = stringBuffer.toString().trim();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle bundle = data.getExtras();
		int payResultCode = bundle.getInt("resultCode");
		UinLog.d(TAG, "pay_success");
		UinLog.d(TAG, "SP ID:" + bundle.getString("requestId"));
		String text = getMsg(payResultCode);
		int status;
		// The SDK's resultCode 0 means success and becomes status 1; any other code becomes 0.
		if (0 == payResultCode) {
			status = 1;
		} else {
			status = 0;
		}
		payCallback(status + "");
		payFinish(status, mData);
	}

	// 第三方短信支付start
	public void callTelecommunicationsPay(String price, String order_id,
			String order_type, String good_name, String app_code) {
		Intent intent = new Intent();
		intent.setClass(this, CTEStoreSDKActivity.class);
		Bundle bundle = new Bundle();
		// 必须参数
		bundle.putString("appcode", app_code);
		bundle.putString("channelId", "icty");
		bundle.putBoolean("ScreenHorizontal", true);
		bundle.putString("chargeName", good_name);
		// A non-numeric order_type throws here and is caught by pay, which shows the
		// parameter-error toast.
		bundle.putInt("priceType", Integer.parseInt(order_type));
		bundle.putString("price", price);
		bundle.putString("requestId", order_id);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}

	/**
	 * Stores the order's app info in the statics, then posts so setAppInfo and order both run on
	 * mHandler's thread with mListener receiving the outcome.
	 */
	public void sendMMPayRequest(final String app_key, final String app_id,
			final String order_type, final int goods_num,
			final String app_code, final String order_id) {
		APPID = app_id;
		APPKEY = app_key;
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				purchase.setAppInfo(APPID, APPKEY);
				UinLog.d(TAG, "移动短代支付请求：app_code" + app_code+"  goods_num"+goods_num+" order_id "+order_id);
				purchase.order(PayActivity.this, app_code, goods_num, order_id,
						false, mListener);
			}
		});
	}

	/**
	 * 初始化支付宝
	 */
	public void initAlipayView() {
		// Called once from onDataFinish; both web payment paths depend on the user agent and
		// bridge set here.
		mAlipayWebview = (WebView) findViewById(R.id.webview_alipay);
		String user = mAlipayWebview.getSettings().getUserAgentString();
		// The user agent is the user id between the fixed prefix and marker, followed by the
		// WebView's original string.
		mAlipayWebview.getSettings().setUserAgentString(
				"ddi="
						+ ContextApplication.getApp().getUserEntity()
								.getUserId() + "ffcs/icity " + user);
		// Pages reach RunJavaScript.payback under the JavaScript name "icityJs".
		mAlipayWebview.addJavascriptInterface(new RunJavaScript(),
				"icityJs");
		mAlipayWebview.setWebViewClient(new WebViewClient() {
			// Each navigation shows the loading dialog and loads inside this WebView;
			// onPageFinished dismisses it.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				showLoadDialog();
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissProgressDialog();
			}
		});
	}

	/**
	 * Takes a View so it can be bound as a click handler; it simply retries pay with the stored
	 * order.
	 */
	public void Pay(View view) {
		pay(mOrderData);
	}

	/**
	 * Reports the current order_id through the model's orderBack.
	 */
	public void PaySuccess() {
		((PayModel) getModel(PayModel.class)).orderBack(order_id);
	}

	/**
	 * Returns the result and data under result code 272, then finishes.
	 */
	private void payFinish(int result, String data2H5) {
		Intent intent = new Intent(this, WisdomWebViewActivity.class);

		intent.putExtra("result", result);
		intent.putExtra("data", data2H5);
		setResult(272, intent);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Codes 2, 0 and 1 come from the page bridge and the watcher thread; ALIPAY and WINGPAY come
	 * from pay.
	 */
	private Handler mAlipayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ALIPAY:
				callAlipay((String) msg.obj);
				break;
			case WINGPAY:
				callWingPay((String) msg.obj);
				break;
			// After payFinish the activity is finishing, so the watcher thread then sends 1, which
			// clears the view again.
			case 2:
				// 页面通知支付成功
				CToast.showToast(PayActivity.this,
						getString(R.string.pay_success));
				dismissDialog();
				mAlipayWebview.clearView();
				mAlipayWebview.setVisibility(View.GONE);
				payCallback("1");
				payFinish(PAY_SUCCESS, mData);
				break;
			case PAY_FAILED:
				payCallback("0");
				mAlipayWebview.clearView();
				mAlipayWebview.setVisibility(View.GONE);
				payFinish(PAY_FAILED, mData);
				break;
			// Sent by PayBackThread when it stops; it only clears the page and does not end the
			// activity.
			case 1:
				UinLog.e("Alipay", "支付宝支付被取消或支付完成");
				mAlipayWebview.clearView();
				mAlipayWebview.setVisibility(View.GONE);
				break;
			}
		}

	};

	/**
	 * 支付通知结果
	 */
	class RunJavaScript {
		/**
		 * Bridge calls arrive off the main thread, so the result is handed to mAlipayHandler
		 * instead of touching views here.
		 */
		@android.webkit.JavascriptInterface
		public void payback(String back) {
			if (mAlipayWebview == null) {
				return;
			}
			// Only the exact text "success" counts as paid; null or any other value is treated as
			// a failure.
			if (null != back && back.equals("success")) {
				mAlipayHandler.sendEmptyMessage(2);
			} else {
				mAlipayHandler.sendEmptyMessage(PAY_FAILED);
			}
		}
	}

	/**
	 * Polls every 500 ms and sends message 1 once the activity is finishing or the WebView is gone
	 * or hidden.
	 */
	class PayBackThread extends Thread {
		@Override
		public void run() {
			// Despite its name, true keeps the loop running.
			boolean stop = true;
			while (stop) {
				if (isFinishing() || mAlipayWebview == null
						|| mAlipayWebview.getVisibility() == View.GONE) {
					stop = false;
					mAlipayHandler.sendEmptyMessage(1);
				}

				try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Closes the loading dialog once a WebView page finishes.
	 */
	public void dismissProgressDialog() {
		dismissDialog();
	}
}
