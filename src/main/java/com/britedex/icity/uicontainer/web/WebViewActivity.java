/*
 * WebView screen that reads its page description from the launching intent, puts the user id into
 * the browser's user agent, exposes a JavaScript bridge named "icityJs", then asks the server how
 * the page should be cached before loading it. onDataFinish fixes the setup order: it registers
 * the handler that turns bridge responses into JavaScript callbacks, builds mWebEntity, and only
 * then calls setCacheConfig, whose response or error path is what finally calls loadWebUrl.
 * mWebEntity is shared state, and the cache response may replace its content URL before the load.
 * onResume registers the same handler again under the same tag.
 */
package com.britedex.icity.uicontainer.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.entity.WebEntity;
import com.britedex.icity.model.provide.ServerData;
import com.britedex.icity.sdk.web.JSResponse;
import com.britedex.icity.sdk.web.js.BaseJavaScriptInterface;
import com.britedex.icity.sdk.web.js.HtmlJavaScriptWrapper;
import com.britedex.icity.sdk.web.js.JavaScriptHelper;
import com.britedex.icity.utils.http.ICHttpRequest;
import com.britedex.ui.R;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.inf.IModel;
import com.britedex.unicorn.log.UinLog;
import com.britedex.unicorn.netstate.UinNetWorkUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView父类
 * {@hide}
 *
 */
public class WebViewActivity<Model extends IModel> extends BaseWebViewActivity<Model> {

	private static final String TAG = "WebViewActivity";

	@UinInjectView(id = R.id.title)
	private TextView mTitle;

	@UinInjectView(id = com.icity.activity.R.id.web_view)
	private WebView mWebView;
	
	private WebEntity mWebEntity;


	@Override
	public void onDataFinish(Bundle savedInstanceState) {
		super.onDataFinish(savedInstanceState);
		getApp().addGlobalHandler("tag_javascript_callback", mJsCallbackHandler);
		// Must come before the title and cache setup below, since both dereference mWebEntity;
		// onInitWebEntity never returns null.
		mWebEntity = onInitWebEntity();
		mTitle.setText(mWebEntity.getTitle());
		// The user agent and bridge are set before setCacheConfig, which triggers the page load,
		// so the first request already carries both.
		setUserAgentString();
		onAddJavaScriptInterface(mWebView);
		setCacheConfig();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// the page in front gets the bridge's answers
		getApp().addGlobalHandler("tag_javascript_callback", mJsCallbackHandler);
	}

	@Override
	public int getContentView() {
		return com.icity.activity.R.layout.activity_html_detail;
	}

	@Override
	protected WebView getWebView() {
		// Downloads are not handled inside the WebView: each download URL is handed to an
		// ACTION_VIEW intent so another app can open it.
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		return mWebView;
	}
	
	
	/**
	 * 添加JavaScripInterface到WebView
	 * @param webview
	 */
	@SuppressLint("AddJavascriptInterface")
	protected void onAddJavaScriptInterface(WebView webview){
		BaseJavaScriptInterface bjsi = new BaseJavaScriptInterface(this);
		// Page scripts reach the bridge through the global object name "icityJs"; the wrapper is
		// given bjsi.
		webview.addJavascriptInterface(new HtmlJavaScriptWrapper(this, bjsi), "icityJs");
	}

	
	/**
	 * Never returns null: it builds the entity lazily and falls back to a new empty WebEntity.
	 */
	protected WebEntity getWebEntity() {
		if(mWebEntity == null){
			mWebEntity = onInitWebEntity();
		}
		WebEntity webEntity = null;
		if(mWebEntity == null){
			webEntity = new WebEntity();
		}else{
			webEntity = mWebEntity;
		}
		return webEntity;
	}
	
	/**
	 * Also assigns mWebEntity as a side effect; without extras or without the "parcelable" extra
	 * an empty WebEntity is used.
	 */
	protected WebEntity onInitWebEntity(){
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getParcelable("parcelable") != null) {
			mWebEntity = bundle.getParcelable("parcelable");
		} else {
			mWebEntity = new WebEntity();
		}
		return mWebEntity;
	}

	private Handler mJsCallbackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj must be a JSResponse, or the cast throws ClassCastException.
			JSResponse response = (JSResponse) msg.obj;
			loadJavaScript(JavaScriptHelper.getJsCallbackContent(response));
		}
	};

	public void setUserAgentString() {
		WebSettings settings = mWebView.getSettings();

		String userAgentString = settings.getUserAgentString();

		String DDI = "ddi=";
		String UA = "ffcs/icity ";

		String agent;
		// Example with user id 42: a plain "Mozilla/5.0 ..." becomes "ddi=42ffcs/icity Mozilla/5.0
		// ...", with no separator between the id and the marker; a later call finds both markers
		// and takes the text between them ("42") as the old id to replace with the current one.
		if (userAgentString.contains(DDI) && userAgentString.contains(UA)) {
			String oldUserId = userAgentString.substring(userAgentString.indexOf(DDI) + DDI.length(), userAgentString.indexOf(UA));
			agent = userAgentString.replace(oldUserId, ContextApplication.getApp().getUserEntity().getUserId());
		} else {
			agent = DDI + ContextApplication.getApp().getUserEntity().getUserId() + UA + userAgentString;
		}
		settings.setUserAgentString(agent);
	}

	/**
	 * Sets the cache mode of the WebView's settings.
	 *
	 * @param mode
	 *            The cache mode for this WebSettings. Can be one of:
	 *            {@link WebSettings#LOAD_DEFAULT}, {@link WebSettings#LOAD_CACHE_ELSE_NETWORK},
	 *            {@link WebSettings#LOAD_NO_CACHE}, {@link WebSettings#LOAD_CACHE_ONLY}
	 */
	public void setCacheMode(int mode){
		WebSettings settings = mWebView.getSettings();
		//这里设置了WebView对缓存的策略
		settings.setCacheMode(mode);
	}

	/**
	 * 向服务器请求页面的缓存配置，设置缓存模式后加载页面
	 * {@link WebSettings#LOAD_DEFAULT} Use cache if content is not expired or
	 * no-cache is not specified. Otherwise load from network.
	 * <p>
	 * {@link WebSettings#LOAD_CACHE_ELSE_NETWORK} Use cache if content if
	 * present in cache. Otherwise load from network.
	 * <p>
	 * {@link WebSettings#LOAD_NO_CACHE} Don't use the cache, load from network.
	 * <p>
	 * {@link WebSettings#LOAD_CACHE_ONLY} Don't use network, load from cache
	 * only.
	 */
	public void setCacheConfig() {
		// Sends back the cache time saved by an earlier successful response.
		String htmlCacheTime = getApp().getString("app_name", "html_cache_time");
		HashMap<String, String> params = new HashMap<String, String>();
		String type = mWebEntity.getType();
		// Type "9" is requested as "8", and a null or empty type is sent as "".
		if ("9".equals(type)) {
			type = "8";
		}
		if (TextUtils.isEmpty(type)) {
			type = "";
		}
		params.put("type", type);
		params.put("cache_time", htmlCacheTime);
		params.put("object_id", mWebEntity.getId());
		ServerData.requestHtmlCacheInfo(params, new ICHttpRequest.Response() {
			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				try {
					JSONObject json = new JSONObject(result);
					// Only a successful reply updates the content URL, the stored cache time and
					// the cache mode; otherwise the current cache mode is kept.
					if (ServerData.isRequestSuccess(json)) {
						JSONObject data = json.getJSONObject("data");
						// getString throws JSONException if a key is missing, skipping the rest of
						// this branch, but the finally block still loads the page.
						String html_cache_time = data.getString("cache_time");
						String is_cache = data.getString("is_cache");
						String url = data.getString("url");
						if (!TextUtils.isEmpty(url)) {
							mWebEntity.setContentUrl(url);
						}
						getApp().saveString("app_name",
								"html_cache_time", html_cache_time);
						// Any value other than "0", not only "1", selects cache-else-network.
						if ("0".equals(is_cache)) {// 不采用缓存，重新加载页面
							setCacheMode(WebSettings.LOAD_NO_CACHE);
						} else {
							// 采用缓存，使用缓存，没有缓存就重新加载
							UinLog.d(TAG, "服务器配置了缓存，使用缓存页面");
							setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs after success, a failed reply or malformed JSON alike: with no network
					// the cache mode is forced to cache-else-network, then the page loads from the
					// current URL, possibly the one the server just supplied.
					if (!UinNetWorkUtil.isNetworkAvailable(WebViewActivity.this)) {// 没有网络的情况
						UinLog.d(TAG, "网络错误，使用缓存页面");
						setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
					}
					loadWebUrl(mWebEntity.getContentUrl());
				}
			}

			@Override
			public void onError(Object e) {
				super.onError(e);
				UinLog.d(TAG, "加载错误，使用缓存页面");
				setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				loadWebUrl(TextUtils.isEmpty(mWebEntity.getContentUrl()) ? "" : mWebEntity.getContentUrl());
			}
		});
	}

}
