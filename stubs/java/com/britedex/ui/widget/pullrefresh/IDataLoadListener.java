// Stand-in for the maker's UI library class com.britedex.ui.widget.pullrefresh.IDataLoadListener.
package com.britedex.ui.widget.pullrefresh;

/**
 * 下拉刷新与加载更多的回调
 */
public interface IDataLoadListener {

	void onRefresh(PullToRefreshBase refreshView);

	void onLoadMore(int pageNo);
}
