/*
 * Hosts a WebView showing the guide page bundled in the app assets, with a script bridge named
 * icityJs backed by BaseJavaScriptInterface; getWebView hands that view to BaseWebViewActivity.
 */
package com.britedex.icity.uicontainer;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.britedex.icity.sdk.web.js.BaseJavaScriptInterface;
import com.britedex.icity.uicontainer.web.BaseWebViewActivity;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.icity.activity.R;

/**
 * 导览页
 */
public class GuideActivity extends BaseWebViewActivity {
    @UinInjectView(id = R.id.web_view)
    private WebView mWebView;

    @Override
    public void onDataFinish(Bundle savedInstanceState) {
        super.onDataFinish(savedInstanceState);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of opening a
        // browser.
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient());
        BaseJavaScriptInterface jsInterface = new BaseJavaScriptInterface(this);
        // Page scripts reach the interface object through the global name icityJs.
        mWebView.addJavascriptInterface(jsInterface, "icityJs");
        // Loads the guide page bundled in the app assets, once its scripts can reach the interface.
        mWebView.loadUrl("file:///android_asset/guide/index.html");
    }

    @Override
    protected WebView getWebView() {
        return mWebView;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_html_guide;
    }
}
