package com.britedex.icity.uicontainer.web;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * 监听webview的变化状态
 */
public interface IWebViewClientListener {

	/**
	 * 实现自定义的加载网页方法
	 * 
	 * @param view
	 * @param url
	 * @return 是否由自定义方法处理该url
	 */
	boolean shouldOverrideUrlLoading(WebView view, String url);

	/**
	 * 加载开始
	 */
	void onPageStarted(WebView view, String url, Bitmap favicon);

	/**
	 * 加载结束后的回调
	 */
	void onPageFinished(WebView view, String url);

	/**
	 * 错误回调
	 */
	void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl);
}
