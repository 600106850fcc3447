/*
 * Shows route options, one title per row. getView reuses ArrayAdapter's TextView, which the
 * simple_list_item_1 layout provides, and replaces its default toString text with the route's
 * title.
 */
package com.britedex.icity.sdk.map.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.RouteLine;

import java.util.List;

/**
 * 路线列表，每行为路线的标题
 */
public class RouteListAdapter extends ArrayAdapter<RouteLine> {

	public RouteListAdapter(Context context, List<RouteLine> data) {
		super(context, android.R.layout.simple_list_item_1, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		// A null title shows as empty text.
		view.setText(getItem(position).getTitle());
		return view;
	}
}
