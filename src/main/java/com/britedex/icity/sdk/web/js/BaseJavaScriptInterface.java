/*
 * Bridges calls from a web page's JavaScript to native app features such as user info, SMS, phone
 * calls, video, payment, sharing, login, page navigation, analytics events and maps. Page calls
 * arrive through jsClient, which hands the method name and raw data to JavaScriptHelper along with
 * this instance; each handler then parses the request's JSON data and either starts an activity or
 * answers the page. Answers go back through jsCallbackOld (a javascript: URL built here),
 * jsCallback by name (via JavaScriptHelper and the activity), or jsCallback with a JSResponse (via
 * a global handler). Handlers that wait for another screen first register a result listener on the
 * hosting web activity, then start that screen.
 */
package com.britedex.icity.sdk.web.js;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.britedex.icity.core.BaseActivity;
import com.britedex.icity.core.CToast;
import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.helper.ICityURLHelper;
import com.britedex.icity.model.entity.DeviceEntity;
import com.britedex.icity.model.entity.Share;
import com.britedex.icity.model.entity.UserEntity;
import com.britedex.icity.model.entity.WebEntity;
import com.britedex.icity.sdk.map.MapActivity;
import com.britedex.icity.sdk.map.MapPathActivity;
import com.britedex.icity.sdk.map.MapPosition;
import com.britedex.icity.sdk.map.entity.MapLocationEntity;
import com.britedex.icity.sdk.web.JSRequest;
import com.britedex.icity.sdk.web.JSResponse;
import com.britedex.icity.sdk.web.NavEntity;
import com.britedex.icity.sdk.web.SimpleOnActivityResultListener;
import com.britedex.icity.sdk.web.inf.IcityJavaScript;
import com.britedex.icity.structure.alipay.AlipayEntity;
import com.britedex.icity.structure.alipay.AlipayUtils;
import com.britedex.icity.structure.alipay.Result;
import com.britedex.icity.structure.eventstatistic.EventUtils;
import com.britedex.icity.structure.imagebrowser.BrowserEntity;
import com.britedex.icity.structure.imagebrowser.ImageBrowserActivity;
import com.britedex.icity.structure.media.PlayVideoActivity;
import com.britedex.icity.structure.share.ICustomShareListener;
import com.britedex.icity.structure.share.IShareCallback;
import com.britedex.icity.structure.share.RealShareEntity;
import com.britedex.icity.structure.share.ShareContentCustomizeCallback;
import com.britedex.icity.structure.share.ShareUtils;
import com.britedex.icity.structure.shortpay.SendPayInfoToServerThread;
import com.britedex.icity.uicontainer.LoginActivity;
import com.britedex.icity.uicontainer.web.BaseWebViewActivity;
import com.britedex.icity.uicontainer.web.HtmlNewsActivity;
import com.britedex.icity.uicontainer.web.IcityShareHelper;
import com.britedex.icity.uicontainer.web.NavWebViewActivity;
import com.britedex.icity.uicontainer.web.OnActivityResult;
import com.britedex.icity.uicontainer.web.WisdomWebViewActivity;
import com.britedex.unicorn.log.UinLog;
import com.britedex.unicorn.utils.AndroidUtils;
import com.britedex.unicorn.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.icity.activity.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * web js基类
 */
public class BaseJavaScriptInterface implements IcityJavaScript, IShareCallback {

	/**
	 * Log tag used by every log line in this class.
	 */
	private String TAG = BaseJavaScriptInterface.class.getSimpleName();

	/**
	 * Hosting web activity; every handler uses it to start screens, load JavaScript or receive
	 * activity results.
	 */
	protected BaseWebViewActivity mWebViewActivity;
	/**
	 * Created in init on the constructing thread, so runnables posted to it run on that thread's
	 * looper rather than the bridge thread.
	 */
	protected Handler mHandler;

	public BaseJavaScriptInterface(BaseWebViewActivity mBaseWebViewActivity) {
		init(mBaseWebViewActivity);
	}

	/**
	 * Leaves both fields null, so handlers that use the activity or the handler need them assigned
	 * elsewhere first.
	 */
	public BaseJavaScriptInterface() {

	}

	private void init(BaseWebViewActivity mBaseWebViewActivity) {
		this.mHandler = new Handler();
		this.mWebViewActivity = mBaseWebViewActivity;
	}

	/**
	 * Single entry point exposed to the page; the method name selects which handler in this class
	 * runs, with data passed through unparsed.
	 */
	@JavascriptInterface
	public void jsClient(String method, String data) {
		JavaScriptHelper jsHelper = new JavaScriptHelper();
		jsHelper.jsClientWithRequest(this, method, data);
	}

	/**
	 * Calls the named page function with the given data through JavaScriptHelper and the hosting
	 * activity.
	 */
	public void jsCallback(String methodName, String data) {
		new JavaScriptHelper().jsCallback(mWebViewActivity, methodName, data);
	}

	/**
	 * Routes the response through the app's global handler registered under
	 * "tag_javascript_callback", so the response itself carries the target method name.
	 */
	public void jsCallback(JSResponse mResponse) {
		Handler handler = ContextApplication.getApp().getGlobalHandler(
				"tag_javascript_callback");

		new JavaScriptHelper().jsCallback(handler, mResponse);
	}


	/**
	 * Builds the call by hand: backslashes are doubled first so the escapes added after them are
	 * not doubled again, then quotes and line breaks are escaped so the data fits inside a
	 * single-quoted JS string.
	 */
	public void jsCallbackOld(String methodName, String data) {
		UinLog.i(TAG, "Html5 ->->->:" + methodName + "_" + data);
		// 转义后放入 js 单引号字符串
		String escaped = String.valueOf(data).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
		// For example methodName "f" and data it's gives javascript:f('it\'s'); null data becomes
		// the text null through String.valueOf.
		String url = "javascript:" + methodName + "('" + escaped + "')";
		mWebViewActivity.loadJavaScript(url);
	}

	public String toJsonStr(Object obj) {
		return JavaScriptHelper.toJsonStr(obj);
	}

	public JSRequest formJsonToRequest(String json) {
		return JavaScriptHelper.formJsonToRequest(json);
	}

	/**
	 * Answers in the legacy flat JSON shape (status, user_id, nickname, phone, integral, version,
	 * head_img) on the request's success function; values are concatenated as they stand.
	 */
	@Override
	public void getUserInfo(JSRequest mRequest) {
		UinLog.i(TAG, "获取用户信息：" + mRequest.getData()); 
		UserEntity userEntity = ContextApplication.getApp().getUserEntity(); 
		JSResponse mResponse = new JSResponse();
		mResponse.setData(toJsonStr(userEntity));
		// 兼容旧版本
		StringBuffer infoBuffer = new StringBuffer("{"); 
		infoBuffer.append("\"status\":\"1\",");
		infoBuffer.append("\"user_id\":\"" + userEntity.getUserId() + "\",");
		infoBuffer.append("\"nickname\":\"" + userEntity.getNickName() + "\",");
		infoBuffer.append("\"phone\":\"" + userEntity.getTellPhone() + "\",");
		infoBuffer.append("\"integral\":\"" + userEntity.getIntegral() + "\",");
		infoBuffer.append("\"version\":\"" + AndroidUtils.getVersionName(mWebViewActivity) + "\",");
		infoBuffer.append("\"head_img\":\"" + userEntity.getAvatar() + "\"}");
		jsCallbackOld(mRequest.getOnSuccess(), infoBuffer.toString());

		mResponse.setState("1");
	}

	/**
	 * If the data lacks either key, the parse error is only logged and the SMS step still runs
	 * with empty strings, and success with state "1" is reported either way.
	 */
	@Override
	public void sendMessage(final JSRequest mRequest) {
		UinLog.d(TAG, "发送短信：" + mRequest.getData());
		String number = "";
		String content = "";
		try {
			JSONObject jsonObject = new JSONObject(mRequest.getData());
			number = jsonObject.getString("phoneNumber");
			content = jsonObject.getString("content");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AppUtils.sendSMS(mWebViewActivity, number, content);

		JSResponse mResponse = new JSResponse();
		mResponse.setState("1");
		jsCallback(mRequest.getOnSuccess(), mResponse.toString());
	}

	/**
	 * A missing phoneNumber leaves the number empty and the call step still runs; nothing is
	 * reported back to the page.
	 */
	@Override
	public void call(JSRequest mRequest) {
		UinLog.d(TAG, "拨打电话：" + mRequest.getData());
		String number = "";
		try {
			JSONObject jsonObject = new JSONObject(mRequest.getData());
			number = jsonObject.getString("phoneNumber");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AppUtils.call(mWebViewActivity, number);
	} 

	/**
	 * The data is mapped straight onto the video entity and passed under the "parcelable" key that
	 * the player screen reads.
	 */
	@Override
	public void playVideo(JSRequest mRequest) {
		UinLog.d(TAG, "播放视频:" + mRequest.getData());
		Gson gson = new GsonBuilder().create();
		PlayVideoActivity.VideoEntity entity = gson.fromJson(mRequest.getData(),
				PlayVideoActivity.VideoEntity.class);
		Intent intent = new Intent(mWebViewActivity, PlayVideoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("parcelable", entity);
		intent.putExtras(bundle);
		mWebViewActivity.startActivity(intent);
	}

	/**
	 * Sends the payment info on a background thread, then registers the listener that turns the
	 * later activity result into a page callback.
	 */
	@Override
	public void pay(final JSRequest mRequest) {
		SendPayInfoToServerThread sendThread = new SendPayInfoToServerThread(
				mWebViewActivity, mRequest.getData());
		sendThread.start();

		mWebViewActivity
				.setOnActivityResult(new SimpleOnActivityResultListener() {

					@Override
					public void onActivityResult(int requestCode,
							int resultCode, Intent data) {
						super.onActivityResult(requestCode, resultCode, data);
						if (data != null) {
							// 支付结果返回
							if (requestCode == 273
									&& resultCode == 272) {
								int flag = data.getIntExtra(
										"result", 0);
								String result = data
										.getStringExtra("data");
								if (flag == 1) {// 成功。
									jsCallback(mRequest.getOnSuccess(), result);
								} else {
									jsCallback(mRequest.getOnError(), result);
								}
							}
						}
					} 
				});
	} 

	@Override
	public void jsShare(final JSRequest mRequest) {
		UinLog.i(TAG, "分享内容：" + toJsonStr(mRequest));
		// Posted to mHandler so the share UI is built on the handler's thread instead of the
		// bridge thread that invoked this method.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Gson gson = new GsonBuilder().create();
				final Share mShareEntity = gson.fromJson(mRequest.getData(),
						Share.class);

				// Starts empty; onCustomShare fills it per platform from the page's Share data
				// once the user picks a platform.
				RealShareEntity entity = new RealShareEntity();
				ShareUtils.share(mWebViewActivity, entity,
						new ICustomShareListener() {

							@Override
							public void onCustomShare(Platform platform,
									RealShareEntity entity) {
								// When the data could not be mapped to a Share, the entity is
								// passed on unchanged.
								if (mShareEntity != null) {
									if (SinaWeibo.NAME.endsWith(platform.getName())) {// 新浪微博
										IcityShareHelper.setWeiBoInfo(
												mShareEntity.getSinaWeibo(),
												entity);
									} else if (TencentWeibo.NAME
											.equals(platform.getName())) {// 腾讯微博
										IcityShareHelper.setWeiBoInfo(
												mShareEntity.getTencentWeibo(),
												entity);
									} else if (WechatMoments.NAME
											.equals(platform.getName())) {// 微信朋友圈
										IcityShareHelper.setMomentInfo(
												mShareEntity.getWeMoment(),
												entity);
										IcityShareHelper.setDefaultShareImage(entity);
									} else if (Wechat.NAME.equals(platform
											.getName())) {// 微信好友
										// The friends branch takes its text from the yixin-moment
										// block of the page data, and both WeChat branches add the
										// default share image.
										IcityShareHelper.setMomentInfo(
												mShareEntity.getYixinMoment(),
												entity);
										IcityShareHelper.setDefaultShareImage(entity);
									}
								}
							}
						}, new ShareContentCustomizeCallback() {
							// Returning true tells the share flow the image was handled here by
							// downloading it for the two Weibo platforms; other platforms get
							// false and default handling.
							@Override
							public boolean onShare(Platform platform,
									Platform.ShareParams paramsToShare) {
								if (SinaWeibo.NAME.equals(platform.getName())
										|| TencentWeibo.NAME.equals(platform
												.getName())) {
									ShareUtils.shareDownLoadImage(
											mWebViewActivity, platform,
											paramsToShare);
									return true;
								}
								return false;
							}
						});
			}
		});

	}

	/**
	 * The result listener is registered before the login check, so it is in place if the login
	 * screen is started below.
	 */
	@Override
	public void login(final JSRequest jsRequest) {
		Intent mIntent = new Intent(mWebViewActivity, LoginActivity.class);
		mWebViewActivity.setOnActivityResult(new SimpleOnActivityResultListener() {
					@Override
					public void onActivityResult(int requestCode,
							int resultCode, Intent data) {
						super.onActivityResult(requestCode, resultCode, data);
						// The login screen's extras carry "state" and the user under "parcelable";
						// with no result intent nothing is sent to the page.
						if (data == null) return;
						Bundle bundle = data.getExtras();
						int state = bundle.getInt("state", 0);
						UserEntity mUser = bundle
								.getParcelable("parcelable");

						JSResponse mResponse = new JSResponse();
						// 兼容旧版本
						StringBuffer infoBuffer = new StringBuffer("{");
						// State 1 sends the user fields in the legacy shape to the success
						// function; states 2 and 3 send the same error body to the error function;
						// any other state sends nothing.
						switch (state) {
						case 1:
							infoBuffer.append("\"status\":\"1\",");
							infoBuffer.append("\"user_id\":\"" + mUser.getUserId()+ "\",");
							infoBuffer.append("\"nickname\":\"" + mUser.getNickName()+ "\",");
							infoBuffer.append("\"phone\":\""+ mUser.getTellPhone() + "\"}");

							jsCallbackOld(jsRequest.getOnSuccess(),
									infoBuffer.toString());
							break;
						case 2:
							infoBuffer.append("\"status\":\"0\",");
							infoBuffer.append("\"exceprion\":\"登录异常\"}");
							jsCallbackOld(jsRequest.getOnError(),
									infoBuffer.toString());
							break;
						case 3:
							infoBuffer.append("\"status\":\"0\",");
							infoBuffer.append("\"exceprion\":\"登录异常\"}");
							jsCallbackOld(jsRequest.getOnError(),
									infoBuffer.toString());
							break;
						}

						// Maps login state to response state: 1 stays "1", 2 stays "2", 3 becomes
						// "0".
						switch (state) {
						case 1:
							mResponse.setState("1");
							break;
						case 2:
							mResponse.setState("2");
							break;
						case 3:
							mResponse.setState("0");
							break;
						}

						mResponse.setData(toJsonStr(mUser));

					}
				});

		ContextApplication mApplication = ContextApplication.getApp();
		UserEntity mUser = mApplication.getUserEntity();
		// An already logged-in user is answered at once with the full user entity as JSON, not the
		// legacy shape, and no login screen opens.
		if (mUser != null && mApplication.isUserLogin()) {
			jsCallbackOld(jsRequest.getOnSuccess(), toJsonStr(mUser));
		} else {
			mWebViewActivity.startActivityForResult(mIntent, 0);
		}
	}

	@Override
	public void download(JSRequest mRequest) {

	}

	/**
	 * Both reload methods delegate to the web activity.
	 */
	@Override
	public void reload() {
		mWebViewActivity.reload();
	}

	public void reloadWebUrl() {
		mWebViewActivity.reloadWebUrl();
	}

	/**
	 * Both "data" and "class" must exist in the JSON; a missing key throws JSONException and goes
	 * to the error function like a bad class name.
	 */
	@Override
	public void startOtherPage(JSRequest mRequest) {
		try {
			JSONObject jsonObject = new JSONObject(mRequest.getData());
			jsonObject.getString("data");
			String classStr = jsonObject.getString("class");

			// only the app's own screens, and a class that is none answers the page's error
			Class<?> pageClass = Class.forName(classStr, false, mWebViewActivity.getClassLoader())
					.asSubclass(BaseActivity.class);
			Intent intent = new Intent(mWebViewActivity, pageClass);
			mWebViewActivity.startActivity(intent);
		} catch (JSONException | ClassNotFoundException | ClassCastException | ActivityNotFoundException e) {
			e.printStackTrace();
			JSResponse response = new JSResponse(
					UinLog.getPrintException(e));
			jsCallback(mRequest.getOnError(), response.toString());
		}
	}

	/**
	 * Opens the data as a NavEntity in a new navigation web screen, passed under "nav_parcelable".
	 */
	@Override
	public void startPage(JSRequest mRequest) {

		NavEntity mNavEntity = JavaScriptHelper.formJson(mRequest.getData(),
				NavEntity.class);
		Intent mIntent = new Intent(mWebViewActivity, NavWebViewActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("nav_parcelable", mNavEntity);
		mIntent.putExtras(mBundle);
		mWebViewActivity.startActivity(mIntent);
	}

	/**
	 * Name of the page function that receives results from startPageForResult; it keeps the last
	 * value set, so later calls without the key reuse it.
	 */
	private String onPageResult = "onPageResult";

	@Override
	public void startPageForResult(JSRequest mRequest) {
		String data = mRequest.getData();
		try {
			JSONObject mObj = new JSONObject(data);
			// getString throws if "onPageResult" is missing, so the stored name is kept; for
			// example data {"onPageResult":"done"} makes later results call done.
			String mResultMethod = mObj.getString("onPageResult");
			if (!TextUtils.isEmpty(mResultMethod))
				onPageResult = mResultMethod;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NavEntity mNavEntity = JavaScriptHelper.formJson(mRequest.getData(),
				NavEntity.class);
		Intent mIntent = new Intent(mWebViewActivity, NavWebViewActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("nav_parcelable", mNavEntity);
		mIntent.putExtras(mBundle);

		// Whatever the child screen returns under "content" goes to the page, or an empty string
		// when no intent or extras come back.
		mWebViewActivity.setOnActivityResult(new SimpleOnActivityResultListener() {
			@Override
			public void onActivityResult(int requestCode, int resultCode,
					Intent data) {
				String content = "";
				if (null != data) {
					Bundle extras = data.getExtras();
					if (null != extras) {
						content = extras.getString("content");
					}
				}
				new JavaScriptHelper().jsCallback(mWebViewActivity,
						onPageResult, content);
			}
		});

		mWebViewActivity.startActivityForResult(mIntent, 0);
	}

	/**
	 * Collects device id, model, system version and app version code and name, and sends them to
	 * the success function.
	 */
	@Override
	public void getAppInfo(JSRequest mRequest) {
		DeviceEntity mDeviceEntity = new DeviceEntity();
		mDeviceEntity.setDeviceId(AndroidUtils.getAndroidId(mWebViewActivity));
		mDeviceEntity.setPhoneType(AndroidUtils.getDeviceModel());
		mDeviceEntity.setSysVersion(AndroidUtils.getSystemVersion());
		mDeviceEntity.setVersionCode(String.valueOf(AndroidUtils
				.getVersionCode(mWebViewActivity)));
		mDeviceEntity.setVersionName(AndroidUtils.getVersionName(mWebViewActivity));
		JSResponse response = new JSResponse(toJsonStr(mDeviceEntity));
		jsCallback(mRequest.getOnSuccess(), response.toString());
	}

	/**
	 * Closes whichever activity the app manager reports as current, which need not be this web
	 * activity.
	 */
	@Override
	public void finishPage(JSRequest mRequest) {
		BaseActivity mActivity = (BaseActivity) ContextApplication.getApp()
				.getAppManager().currentActivity();
		mActivity.finishActivity();
	}

	@Override
	public void setResult(JSRequest mRequest) {
		Intent data = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("content", mRequest.getData());
		data.putExtras(bundle);
		// Stores the page data under "content" with result code 0, the key that
		// startPageForResult's listener reads in the calling screen.
		mWebViewActivity.setResult(0, data);
	}

	/**
	 * Back press from the page is handled exactly like finishPage.
	 */
	@Override
	public void onBackPress(JSRequest mRequest) {
		finishPage(mRequest);
	}

	/**
	 * The handler receives the payment result string as the message object; double quotes in the
	 * result text are turned into single quotes so the built JSON string stays well-formed.
	 */
	@Override
	public void alipay(final JSRequest jsRequest) {
		Gson gson = new GsonBuilder().create();
		AlipayEntity alipayEntity = gson.fromJson(jsRequest.getData(),
				AlipayEntity.class);
		AlipayUtils.pay(mWebViewActivity, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Result result = new Result((String) msg.obj);
				JSResponse mResponse = new JSResponse();
				mResponse.setResponseMethod(jsRequest.getOnSuccess());
				mResponse.setData("{\"memo\":\"" + (result.getMemo())
						+ "\",\"result\":\""
						+ (result.getResult()).replaceAll("\"", "'")
						+ "\",\"resultStatus\":\""
						+ (result.getResultStatusCode()) + "\"}");
				jsCallback(mResponse);
			}
		}, alipayEntity);
	}

	/**
	 * On return, the index reported by the image browser (0 if absent) goes to the success
	 * function as picIndex; no result intent means no callback.
	 */
	@Override
	public void imageBrowser(final JSRequest jsRequest) {
		Gson gson = new GsonBuilder().create();
		BrowserEntity browserEntity = gson.fromJson(jsRequest.getData(),
				BrowserEntity.class);
		Intent intent = new Intent(mWebViewActivity, ImageBrowserActivity.class);
		intent.putExtra("parcelable", browserEntity);

		mWebViewActivity.setOnActivityResult(new OnActivityResult() {
			@Override
			public void onActivityResult(int requestCode, int resultCode,
					Intent data) {
				if (null != data) {
					JSResponse mResponse = new JSResponse();
					mResponse.setData("{\"picIndex\":\""
							+ data.getIntExtra("index", 0) + "\"}");
					mResponse.setResponseMethod(jsRequest.getOnSuccess());
					jsCallback(mResponse);
				}
			}
		});
		mWebViewActivity.startActivityForResult(intent, 0);
	}

	/**
	 * All three keys "key", "data" and "cusData" are required; if any is missing the event is not
	 * recorded.
	 */
	@Override
	public void event(JSRequest jsRequest) {
		try {
			JSONObject jsonObject = new JSONObject(jsRequest.getData());
			String eventName = jsonObject.getString("key");
			String value = jsonObject.getString("data");
			String cusData = jsonObject.getString("cusData");
			EventUtils.event(eventName, value, cusData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same required keys as event; pairs with delayEventEnd, which ends the timed event by the
	 * same key.
	 */
	@Override
	public void delayEventStart(JSRequest jsRequest) {
		try {
			JSONObject jsonObject = new JSONObject(jsRequest.getData());
			String eventName = jsonObject.getString("key");
			String value = jsonObject.getString("data");
			String cusData = jsonObject.getString("cusData");
			EventUtils.delayEventStart(eventName, value, cusData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only "key" is needed to end a timed event started by delayEventStart.
	 */
	@Override
	public void delayEventEnd(JSRequest jsRequest) {
		try {
			JSONObject jsonObject = new JSONObject(jsRequest.getData());
			String eventName = jsonObject.getString("key");
			EventUtils.delayEventEnd(eventName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * "id", "title" and "url" must all be present, but the page URL is built from the id through
	 * ICityURLHelper; the news screen gets type "1".
	 */
	@Override
	public void loadRelatedNews(JSRequest jsRequest) {
		UinLog.i(TAG, "相关文章:" + jsRequest.getData()); 
		try {
			JSONObject jsonObject = new JSONObject(jsRequest.getData());
			String id = jsonObject.getString("id");
			String title = jsonObject.getString("title");
			jsonObject.getString("url");
			Intent intent = new Intent(mWebViewActivity, HtmlNewsActivity.class);
			WebEntity web = new WebEntity();
			web.setContentUrl(ICityURLHelper.newsUrl(id));
			web.setType("1");
			web.setTitle(title);
			web.setId(id);
			Bundle bundle = new Bundle();
			bundle.putParcelable("parcelable", web);
			intent.putExtras(bundle);
			mWebViewActivity.startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * When "isBind" is "1" and no user is logged in, a toast and the login screen replace the
	 * target; otherwise the URL opens in a web screen with type "7".
	 */
	@Override
	public void loadRelatedServer(JSRequest jsRequest) {
		UinLog.i(TAG, "相关应用:" + jsRequest.getData()); 
		try {
			JSONObject jsonObject = new JSONObject(jsRequest.getData());
			String id = jsonObject.getString("id");
			String title = jsonObject.getString("title");
			boolean isBind = "1".equals(jsonObject.getString("isBind"));
			String url = jsonObject.getString("url");

			if (isBind && !ContextApplication.getApp().isUserLogin()) {
				mWebViewActivity.showToast(mWebViewActivity
						.getString(R.string.toast_function_need_login));
				Intent intent = new Intent(mWebViewActivity, LoginActivity.class);
				mWebViewActivity.startActivity(intent);
			} else {
				Intent intent = new Intent(mWebViewActivity, WisdomWebViewActivity.class);
				WebEntity web = new WebEntity();
				web.setTitle(title);
				web.setType("7");
				web.setContentUrl(url);
				web.setId(id);
				Bundle bundle = new Bundle();
				bundle.putParcelable("parcelable", web);
				intent.putExtras(bundle);
				mWebViewActivity.startActivity(intent);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same login gate as loadRelatedServer, using type "6"; any exception here, not only JSON
	 * errors, is caught and logged.
	 */
	@Override
	public void loadRelatedActivity(JSRequest jsRequest) {
		try {
			UinLog.i(TAG, "相关活动:" + jsRequest.getData());
			JSONObject jsonObject = new JSONObject(jsRequest.getData());
			String id = jsonObject.getString("id");
			String title = jsonObject.getString("title");
			String url = jsonObject.getString("url");
			boolean isBind = "1".equals(jsonObject.getString("isBind"));

			if (isBind && !ContextApplication.getApp().isUserLogin()) {
				CToast.showToast(mWebViewActivity, mWebViewActivity
						.getString(R.string.toast_function_need_login));
				Intent intent = new Intent(mWebViewActivity, LoginActivity.class);
				mWebViewActivity.startActivity(intent);
			} else {
				Intent intent = new Intent(mWebViewActivity, WisdomWebViewActivity.class);
				WebEntity web = new WebEntity();
				web.setContentUrl(url);
				web.setType("6");
				web.setId(id);
				web.setTitle(title);
				Bundle bundle = new Bundle();
				bundle.putParcelable("parcelable", web);
				intent.putExtras(bundle);
				mWebViewActivity.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Title, name and address are copied as strings, and latitude and longitude are wrapped in a
	 * MapPosition for the map screen.
	 */
	@Override
	public void mapLocation(JSRequest jsRequest) {
		Gson gson = new Gson();
		MapLocationEntity entity = gson.fromJson(jsRequest.getData(),
				MapLocationEntity.class);

		Intent intent = new Intent(mWebViewActivity, MapActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", entity.getTitle());
		bundle.putString("name", entity.getName());
		bundle.putString("address", entity.getAddress());

		MapPosition position = new MapPosition(entity.getLatitude(),
				entity.getLongitude());
		bundle.putParcelable("position", position);

		intent.putExtras(bundle);
		mWebViewActivity.startActivity(intent);
	}

	@Override
	public void routePlan(JSRequest jsRequest) {
		Intent intent = new Intent(mWebViewActivity, MapPathActivity.class);

		// Placeholder target kept when the request has no "targetPosition" key.
		String targetPosition = "请输入地址";

		try {
			JSONObject jsonObject = new JSONObject(jsRequest.getData());
			targetPosition = jsonObject.getString("targetPosition");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		intent.putExtra("target_position", targetPosition);

		mWebViewActivity.startActivity(intent);
	}

	/**
	 * A name matching none of the four platforms keeps the default type 1; for example a WeChat
	 * moments share with state 1 sends {"state":"1","platform":"3"} to the page's shareCallback
	 * function.
	 */
	@Override
	public void onShareCallback(int state, String name) {
		// 1 新浪微博, 2 腾讯微博, 3 微信朋友圈, 4 微信好友
		int platformType = 1;

		if (SinaWeibo.NAME.equalsIgnoreCase(name)) {
			platformType = 1;
		} else if (TencentWeibo.NAME.equalsIgnoreCase(name)) {
			platformType = 2;
		} else if (WechatMoments.NAME.equalsIgnoreCase(name)) {
			platformType = 3;
		} else if (Wechat.NAME.equalsIgnoreCase(name)) {
			platformType = 4;
		}
		String data = "{\"state\":\"" + state + "\",\"platform\":\"" + platformType
				+ "\"}";

		JSResponse mResponse = new JSResponse(data);
		mResponse.setResponseMethod("shareCallback");
		jsCallback(mResponse);
	}

}
