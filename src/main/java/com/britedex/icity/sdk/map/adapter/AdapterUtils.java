/*
 * Refreshes a ListView whether or not it has header or footer views.
 */
package com.britedex.icity.sdk.map.adapter;

import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 适配器的工具类
 */
public class AdapterUtils {

	/**
	 * 刷新 ListView 的数据
	 */
	public static void notifyDataSetChanged(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		// A ListView with headers or footers wraps its adapter in HeaderViewListAdapter, which has
		// no notifyDataSetChanged, so the real adapter is unwrapped first.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		// A null adapter or one that is not a BaseAdapter is left alone, since instanceof is false
		// for both.
		if (adapter instanceof BaseAdapter) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
	}
}
