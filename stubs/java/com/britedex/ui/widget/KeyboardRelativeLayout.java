// Stand-in for the maker's UI library class com.britedex.ui.widget.KeyboardRelativeLayout.
package com.britedex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.britedex.ui.widget.inf.InputListener;

/**
 * 根布局（adjustResize）：宽度不变而高度变小视为软键盘弹出，变大视为收起。
 */
public class KeyboardRelativeLayout extends RelativeLayout {

	private static final int KEYBOARD_SHOW = -3;
	private static final int KEYBOARD_HIDE = -2;

	private InputListener mInputListener;

	public KeyboardRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnInputListener(InputListener listener) {
		mInputListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mInputListener != null && oldh != 0 && w == oldw && h != oldh) {
			mInputListener.onKeyboardStateChange(h < oldh ? KEYBOARD_SHOW : KEYBOARD_HIDE);
		}
	}
}
