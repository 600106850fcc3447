/*
 * Adds pull-to-refresh and load-more to a ListView using plain TextViews: a header whose height
 * follows a downward drag at the top, and a footer that takes space only while load-more is
 * enabled. onTouchEvent grows the header as the finger moves. On release it either starts a
 * refresh past the threshold height or collapses the header, and it starts load-more after an
 * upward swipe at the bottom; tapping the footer also loads more. mPullRefreshing and mPullLoading
 * block a second start until the owner calls stopRefresh or stopLoadMore.
 */
package com.britedex.icity.structure.others.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.icity.activity.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView，自带一个头部
 */
public class XListView extends ListView {

	/** 下拉的阻尼 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;
	private TextView mHeaderView;
	private TextView mFooterView;
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	private float mLastY = -1;
	private float mDownY;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The threshold and the full header and footer height are 60 dp in pixels; for example,
		// density 2.0 gives 120 px.
		mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderView = createTextView(context, R.string.ui_pull_to_refresh);
		// The header starts at height 0 and is added as a non-selectable row, so it takes no space
		// until dragged.
		setViewHeight(mHeaderView, 0);
		addHeaderView(mHeaderView, null, false);
		mFooterView = createTextView(context, R.string.text_more);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer is added hidden; setPullLoadEnable gives it the full height when load-more is
		// turned on.
		setViewHeight(mFooterView, 0);
		addFooterView(mFooterView, null, false);
	}

	private TextView createTextView(Context context, int text) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setText(text);
		return view;
	}

	private void setViewHeight(View view, int height) {
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		setViewHeight(mFooterView, enable ? mHeaderHeight : 0);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/**
	 * 在代码中开始刷新
	 */
	public void setPullRefresh() {
		if (mEnablePullRefresh && !mPullRefreshing) {
			// Scrolling to the top makes the header, which startRefresh opens to full height,
			// visible.
			setSelection(0);
			startRefresh();
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			// Only an ongoing refresh is reset, so a call while idle does nothing; the header
			// returns to height 0 and its first text.
			mPullRefreshing = false;
			mHeaderView.setText(R.string.ui_pull_to_refresh);
			setViewHeight(mHeaderView, 0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setText(R.string.text_more);
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderView.setText(R.string.ui_refreshing);
		setViewHeight(mHeaderView, mHeaderHeight);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Load-more starts only when it is enabled, not already loading and not refreshing,
		// whether it comes from a swipe or a footer tap.
		if (mEnablePullLoad && !mPullLoading && !mPullRefreshing) {
			mPullLoading = true;
			mFooterView.setText(R.string.ui_loading);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mDownY = mLastY;
			break;
		case MotionEvent.ACTION_MOVE:
			// mLastY of -1 means no DOWN was seen since the last UP or CANCEL, so this MOVE starts
			// the tracking instead of using a stale position.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
				mDownY = mLastY;
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHeaderView.getLayoutParams().height;
			// The header follows the finger only at the top of the list while pull refresh is
			// enabled and idle, and only if the header is already partly open or the finger moves
			// down; an upward move can then shrink it back to 0.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (height > 0 || deltaY > 0)) {
				// 拉出头部
				height = Math.max(0, (int) (height + deltaY / OFFSET_RADIO));
				setViewHeight(mHeaderView, height);
				mHeaderView.setText(height > mHeaderHeight ? R.string.ui_release_to_refresh : R.string.ui_pull_to_refresh);
				// Pinning the selection to 0 and returning true keep the list from scrolling while
				// the header is dragged.
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// On release, a partly open header starts a refresh if taller than the threshold and
			// otherwise collapses. Otherwise an upward swipe longer than the threshold, measured
			// from DOWN, starts load-more when the last position is visible; that position counts
			// the header and footer rows.
			if (!mPullRefreshing && mHeaderView.getLayoutParams().height > 0) {
				if (mHeaderView.getLayoutParams().height > mHeaderHeight) {
					startRefresh();
				} else {
					setViewHeight(mHeaderView, 0);
				}
			} else if (mDownY - ev.getRawY() > mHeaderHeight && getLastVisiblePosition() == getCount() - 1) {
				// 在底部上拉
				startLoadMore();
			}
			break;
		}
		// Events not consumed above still reach ListView, so normal scrolling and item taps keep
		// working.
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新和加载更多的监听
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
