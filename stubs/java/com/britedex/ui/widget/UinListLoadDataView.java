// Stand-in for the maker's UI library class com.britedex.ui.widget.UinListLoadDataView.
package com.britedex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * 内容是列表时的加载状态视图：加载中和失败时连列表的空视图一起隐藏，显示内容时按列表是否为空二选一。
 */
public class UinListLoadDataView extends UinLoadDataView {

	public UinListLoadDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void showContent(View contentView, boolean show) {
		View emptyView = contentView instanceof AdapterView ? ((AdapterView<?>) contentView).getEmptyView() : null;
		if (emptyView == null) {
			super.showContent(contentView, show);
			return;
		}
		Adapter adapter = ((AdapterView<?>) contentView).getAdapter();
		boolean empty = adapter == null || adapter.isEmpty();
		emptyView.setVisibility(show && empty ? VISIBLE : GONE);
		contentView.setVisibility(show && !empty ? VISIBLE : GONE);
	}
}
