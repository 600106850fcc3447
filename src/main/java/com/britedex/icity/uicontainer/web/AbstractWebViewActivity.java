/*
 * Base for screens that host a WebView. onDataFinish installs a WebViewClient whose four callbacks
 * forward to this class's overridable methods. mJumpCount counts page loads, so Back walks web
 * history only as far as the pages this activity counted. loadWebUrl, loadJavaScript and reload
 * post their work to the UI thread, so they may be called from other threads. Subclasses supply
 * the WebView and may override onCannotBack.
 */
package com.britedex.icity.uicontainer.web;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.britedex.icity.core.BaseActivity;
import com.britedex.icity.sdk.web.inf.ILoadUrlListener;
import com.britedex.unicorn.core.inf.IModel;

/**
 * WebView容器的基础：WebViewClient 事件转给 IWebViewClientListener 的方法，
 * 返回键先回退网页，回退到首个页面后调用 onCannotBack
 */
public abstract class AbstractWebViewActivity<M extends IModel> extends BaseActivity<M>
        implements ILoadUrlListener, IWebViewClientListener {

    /**
     * 首个页面之后跳转的页面数
     */
    private int mJumpCount = -1;

    protected abstract WebView getWebView();

    @Override
    public void onDataFinish(Bundle savedInstanceState) {
        super.onDataFinish(savedInstanceState);
        // Until this runs, page events reach none of the overridable methods below.
        getWebView().setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return AbstractWebViewActivity.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                AbstractWebViewActivity.this.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                AbstractWebViewActivity.this.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                AbstractWebViewActivity.this.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    /**
     * Overrides the counter; with 0, the next Back goes to onCannotBack unless a later navigation
     * raises the count.
     */
    public void setJumpCount(int jumpCount) {
        mJumpCount = jumpCount;
    }

    /**
     * 网页自己打开的链接留在WebView中，tel: 等其他协议不由WebView加载
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load http(s) and file URLs itself and counts one more
        // page; any other scheme returns true, so nothing is loaded and the count is unchanged.
        if (url.startsWith("http") || url.startsWith("file")) {
            mJumpCount++;
            return false;
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void loadWebUrl(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The count starts at -1, so the first loadWebUrl makes it 0. A link click then
                // makes it 1, one Back goes back and returns it to 0, and the next Back reaches
                // onCannotBack.
                mJumpCount++;
                getWebView().loadUrl(url);
            }
        });
    }

    /**
     * 可在JavaScript接口线程调用
     */
    @Override
    public void loadJavaScript(final String script) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No prefix is added, so script must already be in a form that loadUrl accepts.
                getWebView().loadUrl(script);
            }
        });
    }

    @Override
    public void reload() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWebView().reload();
            }
        });
    }

    @Override
    public void onBackPressed() {
        WebView webView = getWebView();
        // Both checks matter. The count stops Back at the first counted page even if the WebView
        // holds older history, and canGoBack stops it when the WebView has none.
        if (mJumpCount > 0 && webView.canGoBack()) {
            mJumpCount--;
            webView.goBack();
        } else {
            onCannotBack();
        }
    }

    /**
     * 网页已不能回退
     */
    protected void onCannotBack() {
        finishActivity();
    }
}
