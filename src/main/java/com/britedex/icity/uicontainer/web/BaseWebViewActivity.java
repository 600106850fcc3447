/*
 * Base web container that configures the WebView settings once data is ready and appends the
 * current user's id to every URL it loads. It remembers the first page that finishes loading as a
 * root URL, which reloadWebUrl loads again. A load error switches to a bundled error page. Links
 * starting with tel: are sent to a phone-call helper, and activity results are forwarded to an
 * optional registered callback. When the page cannot go back, it finishes the activity, and before
 * that it opens LaunchActivity unless a stored flag is set.
 */
package com.britedex.icity.uicontainer.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.britedex.icity.uicontainer.LaunchActivity;
import com.britedex.unicorn.core.inf.IModel;
import com.britedex.unicorn.log.UinLog;
import com.britedex.unicorn.utils.AppUtils;
import com.britedex.unicorn.utils.SPUtils;

/**
 *
 * WEB容器基类.
 */
public abstract class BaseWebViewActivity<Model extends IModel> extends AbstractWebViewActivity<Model> {

    private static final String TAG = "BaseWebViewActivity";

    /**
     * Local page shipped in the app's assets; it is loaded through loadWebUrl, so it also gets the
     * userId parameter.
     */
    private final String mErrorUrl = "file:///android_asset/errorh5/index.html";

    private WebView mWebView;

    private WebSettings mWebSettings;

    /**
     * Optional receiver for results forwarded from onActivityResult; it stays null until
     * setOnActivityResult is called.
     */
    private OnActivityResult onActivityResult;

    /**
     * Set only by the first onPageFinished call while it is still empty, so later pages never
     * replace it.
     */
    private String mRootUrl;

    @Override
    public void onDataFinish(Bundle savedInstanceState) {
        super.onDataFinish(savedInstanceState);
        mWebView = getWebView();
        mWebSettings = mWebView.getSettings();
        onWebSetting(mWebSettings);
    }

    @Override
    protected void onCannotBack() {

        //进入过启动页，才不需要跳回LaunchActivity
        if (!SPUtils.getBoolean(this, "process", "is_open")) {
            Intent intent = new Intent(BaseWebViewActivity.this, LaunchActivity.class);
            startActivity(intent);

        }
        //再手动结束
        finishActivity();
    }

    public void setOnActivityResult (OnActivityResult onActivityResult) {
        this.onActivityResult = onActivityResult;
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void onWebSetting(WebSettings webSettings) {
        if (webSettings != null) {
            webSettings.setSupportZoom(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheMaxSize(10 * 1024 * 1024);// 设置缓冲大小，我设的是10M
            // The app cache lives in the application's cache directory, and the maximum size above
            // is 10485760 bytes.
            String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
            webSettings.setAppCachePath(cacheDirPath);
            webSettings.setAllowFileAccess(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置webview使用缓存的情况
        }
    }

    /**
     *
     * 重新加载首次加载完成的页面.
     */
    public void reloadWebUrl() {
        // 此处重置加载次数
         setJumpCount(-1);
         loadWebUrl(mRootUrl);
    }

    @Override
    public void loadWebUrl(String url) {
        // Uses "&" when the URL already has a query and "?" otherwise. For example,
        // "page.html?a=1" becomes "page.html?a=1&userId=42", and "page.html" becomes
        // "page.html?userId=42".
        String loadingUrl = url;
        String userId = getApp().getUserEntity().getUserId();
        if (url.contains("?")) {
            loadingUrl = loadingUrl + "&userId=" + userId;
        } else {
            loadingUrl = loadingUrl + "?userId=" + userId;
        }
        UinLog.i(TAG, "==> 加载网页:" + loadingUrl);
        super.loadWebUrl(loadingUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (onActivityResult != null) {
            onActivityResult.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Any load error switches the view to the bundled error page.
        loadWebUrl(mErrorUrl);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (TextUtils.isEmpty(mRootUrl)) {
            mRootUrl = url;
        }
        super.onPageFinished(view, url);
        // The loading dialog is dismissed only after the superclass has handled the finished page.
        dismissDialog();
    }


    /**
     * 拨打电话
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // For tel: links, the WebView steps back and the dashes are stripped before dialing. For
        // example, "tel:010-1234" is dialed as "tel:0101234". The return value still comes from
        // the superclass.
        if (url.startsWith("tel:")) {
            UinLog.d (TAG, "拦截到的url：" + url);
            mWebView.goBack();
            String tel = url.replace("-", "");
            AppUtils.call(getBaseContext(), tel);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
