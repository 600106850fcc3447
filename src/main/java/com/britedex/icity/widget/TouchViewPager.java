/*
 * A ViewPager that settles touch conflicts with its parent: each intercept check first forbids the
 * parent from intercepting, then, once a move has gone at least 50 px from the down point on
 * either axis, keeps that ban for mostly horizontal moves and lifts it for mostly vertical ones.
 * Paging itself is left to ViewPager.
 */
package com.britedex.icity.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 
 * <p/>
 * 覆盖ViewPager用于解决滑动冲突
 * <p/>
 * 
 */
public class TouchViewPager extends ViewPager {

	/** 设定一个最小的滑动距离，低于该距离时不处理 **/
	private float mMinSpace = 50;

	/** 记录初次点击的位置 **/
	private PointF mOneClickPosition;

	public TouchViewPager(Context context) {
		super(context);
		init();
	}

	public TouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mOneClickPosition = new PointF();
	}

	/**
	 * 估算滑动的方向，决定是否允许父类拦截
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 禁止所有父类拦截
		getParent().requestDisallowInterceptTouchEvent(true);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: // 初次进入，记录位置
			mOneClickPosition.set(ev.getX(), ev.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			float spaceX = Math.abs(ev.getX() - mOneClickPosition.x);
			float spaceY = Math.abs(ev.getY() - mOneClickPosition.y);
			// Example: down at (100, 100), move to (130, 190) gives 30 and 90; 90 is not under 50
			// and 30 < 90, so the parent may intercept.
			if (spaceX < mMinSpace && spaceY < mMinSpace) {
				break;
			} else if (spaceX > spaceY) { // 当判定为向左移动或向右移动时，禁止父类拦截
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				getParent().requestDisallowInterceptTouchEvent(false); // 其他情况下允许父类拦截
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

}
