// Stand-in for the maker's UI library class com.britedex.ui.widget.pullrefresh.PullToRefreshListView.
package com.britedex.ui.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.List;

/**
 * 下拉刷新 + 滑到底加载更多的列表。getLoadType() 是当前这次加载的类型，onFinish 之后回到 REFRESH。
 */
public class PullToRefreshListView extends PullToRefreshBase<LoadMoreListView> {

	public enum LoadType {
		REFRESH, LOAD_MORE
	}

	private IDataLoadListener mDataLoadListener;
	private LoadType mLoadType = LoadType.REFRESH;
	private int mPageNo = 1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().mLoadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public boolean onLoadMore() {
				if (mRefreshing || mDataLoadListener == null) {
					return false;
				}
				mLoadType = LoadType.LOAD_MORE;
				mDataLoadListener.onLoadMore(mPageNo + 1);
				return true;
			}
		};
	}

	@Override
	protected LoadMoreListView createRefreshableView(Context context) {
		return new LoadMoreListView(context);
	}

	@Override
	protected boolean isReadyForPull() {
		LoadMoreListView list = getRefreshableView();
		if (list.getVisibility() != VISIBLE || list.getChildCount() == 0) {
			return true;
		}
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	protected void onRefreshing() {
		mLoadType = LoadType.REFRESH;
		if (mDataLoadListener != null) {
			mDataLoadListener.onRefresh(this);
		}
		super.onRefreshing();
	}

	public void setDataLoadListener(IDataLoadListener listener) {
		mDataLoadListener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setEmptyView(View emptyView) {
		getRefreshableView().setEmptyView(emptyView);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public LoadType getLoadType() {
		return mLoadType;
	}

	/** 开始刷新：显示刷新头并回调 onRefresh */
	public void refreshing() {
		setRefreshing();
	}

	public void noMoreData() {
		getRefreshableView().mHasMore = false;
	}

	/** 结束本次刷新或加载更多；加载更多没拿到数据时不再加载 */
	public void onFinish(List<?> data) {
		LoadMoreListView list = getRefreshableView();
		if (mLoadType == LoadType.REFRESH) {
			mPageNo = 1;
			list.mHasMore = true;
		} else if (data == null || data.isEmpty()) {
			list.mHasMore = false;
		} else {
			mPageNo++;
		}
		mLoadType = LoadType.REFRESH;
		list.finishLoading();
		onRefreshComplete();
	}
}
