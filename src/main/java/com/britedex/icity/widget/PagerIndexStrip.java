/*
 * A PagerTabStrip subclass whose two constructors both set a negative top padding of about 7 dp,
 * pulling the strip's content upward; drawing is passed unchanged to PagerTabStrip.
 */
package com.britedex.icity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.PagerTabStrip;
import android.util.AttributeSet;

/**
 * 不绘制标题的指示条
 */
public class PagerIndexStrip extends PagerTabStrip {

	public PagerIndexStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PagerIndexStrip(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		final float dest_density = context.getResources().getDisplayMetrics().density;
		// 修改指示的高度
		final int height = (int) (7 * dest_density + 0.5f);
		setPadding(getPaddingLeft(), -height, getPaddingRight(),
				getPaddingBottom());
	}

	/**
	 * PagerTabStrip draws the indicator under the current title and the full underline.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
