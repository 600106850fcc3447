/*
 * A plain ScrollView subclass that adds no behaviour; its three constructors let it be built in
 * code or inflated from layout XML.
 */
package com.britedex.external.scene.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 瀑布流的滚动容器
 */
public class MtScrollView extends ScrollView {

	public MtScrollView(Context context) {
		super(context);
	}

	public MtScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MtScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
