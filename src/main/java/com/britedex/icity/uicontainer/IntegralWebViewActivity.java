/*
 * Web page screen whose back key calls onCannotBack when the last URL passed to
 * shouldOverrideUrlLoading matches the entry's content URL, ignoring case; otherwise the parent
 * handles back.
 */
package com.britedex.icity.uicontainer;

import android.webkit.WebView;

import com.britedex.icity.uicontainer.web.WebViewActivity;

public class IntegralWebViewActivity extends WebViewActivity {

    private String mLoadUrl = "";

    @Override
    public void onBackPressed() {
        String contentUrl = getWebEntity().getContentUrl();

        // A null content URL counts as empty.
        if(contentUrl == null){
            contentUrl = "";
        }

        if(mLoadUrl.toLowerCase().equals(contentUrl.toLowerCase())){
            onCannotBack();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        mLoadUrl = url;
        return super.shouldOverrideUrlLoading(view, url);
    }
}
