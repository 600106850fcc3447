// Stand-in for the maker's UI library class com.britedex.ui.widget.HorizontalIndicator.
package com.britedex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.britedex.ui.R;

/**
 * 一排圆点指示器，每个点是一个直接子视图，选中的点处于 selected 状态。
 */
public class HorizontalIndicator extends LinearLayout {

	public HorizontalIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setCount(int count) {
		removeAllViews();
		float density = getResources().getDisplayMetrics().density;
		int size = (int) (6 * density);
		int margin = (int) (3 * density);
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			dot.setBackgroundResource(R.drawable.ui_indicator_dot);
			LayoutParams params = new LayoutParams(size, size);
			params.setMargins(margin, 0, margin, 0);
			addView(dot, params);
		}
	}

	public void changeIndicator(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
	}
}
