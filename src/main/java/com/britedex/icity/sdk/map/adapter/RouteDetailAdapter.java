/*
 * Shows route step instructions one line each, using the platform's single-line layout with the
 * given list as backing data.
 */
package com.britedex.icity.sdk.map.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 路线详情，每行为一步的说明
 */
public class RouteDetailAdapter extends ArrayAdapter<String> {

	public RouteDetailAdapter(Context context, List<String> data) {
		super(context, android.R.layout.simple_list_item_1, data);
	}
}
