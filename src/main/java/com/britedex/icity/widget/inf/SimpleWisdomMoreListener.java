/*
 * Implements all six IWisdomMoreListener methods with empty bodies. A caller can subclass it and
 * override only the actions it handles, and the rest do nothing.
 */
package com.britedex.icity.widget.inf;

import android.view.View;
import android.widget.AdapterView;

/**
 * IWisdomMoreListener 的空实现
 */
public class SimpleWisdomMoreListener implements IWisdomMoreListener {

	@Override
	public void onClose(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onRefresh(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onShare(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onFeedback(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onHistory(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onOrder(AdapterView<?> parent, View view, int position, long id) {
	}
}
