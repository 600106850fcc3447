// Stand-in for the maker's UI library class com.britedex.ui.widget.inf.InputListener.
package com.britedex.ui.widget.inf;

public interface InputListener {

	/** -3 软键盘弹出，-2 软键盘收起 */
	void onKeyboardStateChange(int keyboardState);
}
