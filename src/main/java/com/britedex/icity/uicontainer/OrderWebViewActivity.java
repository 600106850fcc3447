/*
 * Order web page screen that inherits all its behaviour from WebViewActivity.
 */
package com.britedex.icity.uicontainer;

import com.britedex.icity.uicontainer.web.WebViewActivity;

public class OrderWebViewActivity extends WebViewActivity {

}
