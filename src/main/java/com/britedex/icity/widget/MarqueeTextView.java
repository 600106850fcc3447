/*
 * Overrides only isFocused. Marquee scrolling depends on focus, so this text keeps scrolling while
 * other views hold the real focus.
 */
package com.britedex.icity.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * 始终处于焦点状态的TextView，使跑马灯不需要获得焦点也能滚动
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		super(context);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
