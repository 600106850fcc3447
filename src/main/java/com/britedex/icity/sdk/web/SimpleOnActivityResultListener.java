/*
 * Gives an OnActivityResult whose callback ignores every request code, result code and data unless
 * a subclass overrides it.
 */
package com.britedex.icity.sdk.web;

import android.content.Intent;

import com.britedex.icity.uicontainer.web.OnActivityResult;

/**
 * OnActivityResult 的空实现，子类按需重写
 */
public class SimpleOnActivityResultListener implements OnActivityResult {

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
