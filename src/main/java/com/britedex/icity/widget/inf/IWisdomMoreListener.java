/*
 * Callbacks for the actions of a More menu list. Each of the six methods receives the AdapterView,
 * the clicked view, the position and the id of the tapped item.
 */
package com.britedex.icity.widget.inf;

import android.view.View;
import android.widget.AdapterView;

/**
 * “更多”菜单各项的点击
 */
public interface IWisdomMoreListener {

	void onClose(AdapterView<?> parent, View view, int position, long id);

	void onRefresh(AdapterView<?> parent, View view, int position, long id);

	void onShare(AdapterView<?> parent, View view, int position, long id);

	void onFeedback(AdapterView<?> parent, View view, int position, long id);

	void onHistory(AdapterView<?> parent, View view, int position, long id);

	void onOrder(AdapterView<?> parent, View view, int position, long id);
}
