// Stand-in for the maker's UI library class com.britedex.ui.widget.pullrefresh.PullToRefreshBase.
package com.britedex.ui.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britedex.ui.R;

/**
 * 下拉刷新容器：顶部一个提示头，下面是可刷新的视图；布局中的子视图放进可刷新视图里。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final TextView mHeader;
	private final int mHeaderHeight;
	private final int mTouchSlop;
	private final T mRefreshableView;
	private OnRefreshListener<T> mOnRefreshListener;
	boolean mRefreshing;
	private boolean mDragging;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeaderHeight = (int) (50 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setVisibility(GONE);
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
		mRefreshableView = createRefreshableView(context);
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	protected abstract T createRefreshableView(Context context);

	/** 可刷新视图已在顶部时才能下拉 */
	protected abstract boolean isReadyForPull();

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// 布局里写的子视图交给可刷新视图
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	protected void setRefreshing() {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		showHeader(mHeaderHeight, R.string.ui_refreshing);
		onRefreshing();
	}

	protected void onRefreshing() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
	}

	private void showHeader(int height, int text) {
		mHeader.getLayoutParams().height = height;
		mHeader.setText(text);
		mHeader.setVisibility(VISIBLE);
		mHeader.requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getY() - mDownY > mTouchSlop && isReadyForPull()) {
				mDragging = true;
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return false;
		}
		int pull = (int) ((ev.getY() - mDownY) / 2);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			if (pull > 0) {
				showHeader(pull, pull >= mHeaderHeight ? R.string.ui_release_to_refresh : R.string.ui_pull_to_refresh);
			} else {
				mHeader.setVisibility(GONE);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			if (ev.getAction() == MotionEvent.ACTION_UP && pull >= mHeaderHeight) {
				setRefreshing();
			} else {
				mHeader.setVisibility(GONE);
			}
			return true;
		}
		return false;
	}
}
