/*
 * Adapter that hands every row to a ListViewItem, which builds the row view from the whole data
 * list and the position. The list can be given to the constructor or set later through setData.
 */
package com.britedex.external.scene.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.britedex.external.scene.entity.ListViewItemData;
import com.britedex.external.scene.views.item.ListViewItem;

import java.util.List;

/**
 * listView的adapter
 */

public class ListViewAdapter extends BaseAdapter {

	private List<ListViewItemData> list;
	private ListViewItem dataItem = null;

	public ListViewAdapter(ListViewItem dataItem) {
		this.dataItem = dataItem;
	}

	public ListViewAdapter(ListViewItem dataItem, List<ListViewItemData> list) {
		this.dataItem = dataItem;
		this.list = list;
	}

	/**
	 * 设置数据
	 */
	public void setData(List<ListViewItemData> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null or empty list yields null, but an out-of-range position on a non-empty list still
		// throws from List.get.
		return list != null && list.size() > 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return dataItem.getListViewItem(list, position);
	}

}
