// Stand-in for the Alipay client SDK's pay task: every order answers unpaid (resultStatus 6001) unless a test set it paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static boolean sPaidForTest;

	public PayTask(Activity activity) {
	}

	public static void setPaidForTest(boolean paid) {
		sPaidForTest = paid;
	}

	/** Blocks until the payment ends; answers resultStatus={..};memo={..};result={..}. */
	public String pay(String orderInfo) {
		// This stub answers at once without showing any payment screen, unlike Alipay's pay task.
		if (sPaidForTest) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
