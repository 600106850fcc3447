/*
 * After each page finishes loading, passes the app's version name to the page's javame JavaScript
 * function under the key receiveIcityVersionCode.
 */
package com.britedex.icity.uicontainer.web;

import android.webkit.WebView;

import com.britedex.unicorn.utils.AndroidUtils;

public class HtmlAboutActivity extends WebViewActivity {

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        loadJavaScript("javascript:javame(\"receiveIcityVersionCode\",\""+ AndroidUtils.getPackageInfo(this).versionName +"\")");
    }
}
