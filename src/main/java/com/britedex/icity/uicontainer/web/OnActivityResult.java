package com.britedex.icity.uicontainer.web;

import android.content.Intent;

/**
 * Activity 返回结果回传
 */
public interface OnActivityResult {

	/**
	 * 返回结果回调
	 * @param requestCode requestCode值
	 * @param resultCode resultCode
	 * @param data Intent
	 */
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
