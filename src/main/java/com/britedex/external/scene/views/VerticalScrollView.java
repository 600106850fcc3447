/*
 * A ScrollView that takes over a touch stream from its children only while the gesture is mainly
 * vertical, so mainly horizontal drags stay with the child views.
 */
package com.britedex.external.scene.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {

	private GestureDetector mGestureDetector;

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

		YScrollDetector mYScrollDetector = new YScrollDetector();
		mGestureDetector = new GestureDetector(context, mYScrollDetector);

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
	}

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Example: distanceX 12 and distanceY 5 give false, so nothing is intercepted;
			// distanceY 9 over distanceX 3 gives true.
			return Math.abs(distanceY) > Math.abs(distanceX);
		}
	}
}
