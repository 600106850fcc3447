/*
 * Starts an Alipay payment on a worker thread and passes the raw result string to the caller's
 * Handler as a Message with what 0.
 */
package com.britedex.icity.structure.alipay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付
 */
public class AlipayUtils {

	/**
	 * 调起支付宝，支付结果原文（见 {@link Result}）作为 msg.obj 交给 handler
	 */
	public static void pay(final Activity activity, final Handler handler, AlipayEntity entity) {
		final String orderInfo = getOrderInfo(entity);
		// 支付宝的调用会阻塞，不能在主线程
		new Thread() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo);
				handler.obtainMessage(0, result).sendToTarget();
			}
		}.start();
	}

	private static String getOrderInfo(AlipayEntity entity) {
		// Joins the fields as key="value" pairs with &, for example
		// out_trade_no="A1"&subject="Tea"&body="Green"&total_fee="0.01".
		return "out_trade_no=\"" + entity.getOutTradeNo() + "\"&subject=\"" + entity.getSubject()
				+ "\"&body=\"" + entity.getBody() + "\"&total_fee=\"" + entity.getTotalFee() + "\"";
	}
}
