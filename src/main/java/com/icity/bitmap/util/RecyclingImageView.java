/*
 * An ImageView whose one added behaviour is clearing its image when it leaves the window.
 */
package com.icity.bitmap.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 离开窗口时放开图片，让缓存之外的位图可以回收
 */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cleared before the superclass detach runs; a view attached again shows nothing until an
		// image is set anew.
		setImageDrawable(null);
		super.onDetachedFromWindow();
	}
}
