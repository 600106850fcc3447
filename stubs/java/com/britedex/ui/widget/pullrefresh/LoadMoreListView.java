// Stand-in for the maker's UI library class com.britedex.ui.widget.pullrefresh.LoadMoreListView.
package com.britedex.ui.widget.pullrefresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.britedex.ui.R;

/**
 * 滑到最后一行时请求下一页的列表；外部设置的滚动监听照常收到回调。
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	interface OnLoadMoreListener {
		/** 返回 false 表示此时不加载 */
		boolean onLoadMore();
	}

	private final TextView mFooter;
	private OnScrollListener mOnScrollListener;
	OnLoadMoreListener mLoadMoreListener;
	boolean mHasMore = true;
	private boolean mLoading;

	public LoadMoreListView(Context context) {
		super(context);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		mFooter.setPadding(0, padding, 0, padding);
		mFooter.setText(R.string.ui_loading);
		mFooter.setVisibility(GONE);
		// 外面包一层，提示隐藏时这一行高度为 0
		FrameLayout footer = new FrameLayout(context);
		footer.addView(mFooter);
		addFooterView(footer, null, false);
		super.setOnScrollListener(this);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	void finishLoading() {
		mLoading = false;
		mFooter.setVisibility(GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mLoadMoreListener != null && !mLoading && mHasMore && visibleItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount()) {
			mLoading = true;
			mFooter.setVisibility(VISIBLE);
			if (!mLoadMoreListener.onLoadMore()) {
				finishLoading();
			}
		}
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
