// Stand-in for China Telecom eStore's SMS pay activity: returns at once a result of "failed" (unpaid) unless a test set it paid.
package com.estore.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CTEStoreSDKActivity extends Activity {

	/** resultCode: 0 支付成功, 2 支付失败 */
	private static boolean sPaidForTest;

	/** 仅供测试：之后的支付按已支付回答 */
	public static void setPaidForTest(boolean paid) {
		sPaidForTest = paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("resultCode", sPaidForTest ? 0 : 2);
		data.putExtra("requestId", getIntent().getStringExtra("requestId"));
		setResult(sPaidForTest ? RESULT_OK : RESULT_CANCELED, data);
		finish();
	}
}
