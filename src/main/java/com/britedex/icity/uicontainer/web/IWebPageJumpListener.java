package com.britedex.icity.uicontainer.web;

/**
 * 监听webview下一步进入的页面
 */
public interface IWebPageJumpListener {

	/**
	 * 下一步进入的页面，通过此方法监听webview下一步进入的页面
	 * @param position
	 *            - webviewactivity中获取到的下一步进入页面的标识号。
	 */
	void onJump(int position);
}
