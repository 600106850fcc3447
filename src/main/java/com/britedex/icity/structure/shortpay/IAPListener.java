/*
 * Receives callbacks from the mm.purchasesdk Purchase SDK and turns its outcomes into log lines,
 * readable result text and Handler messages for the owning screen. Initialization results go out
 * as message 10000 with the text in obj. Billing results go out as message 10001 with arg1 as a
 * success flag. After billing, query and unsubscribe, the PayActivity progress dialog is
 * dismissed. The four apply/download hooks do nothing.
 */
package com.britedex.icity.structure.shortpay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.britedex.icity.uicontainer.PayActivity;
import com.britedex.unicorn.log.UinLog;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener{
	private PayActivity context;
	private final String TAG = "IAPListener";
	private Handler mHandler = null;

	public IAPListener(Context context, Handler handler){
		// The context must be a PayActivity or this cast throws ClassCastException; it is kept so
		// the callbacks below can dismiss its progress dialog.
		this.context = (PayActivity) context;
		mHandler = handler;
	}

	@Override
	public void onAfterApply() {
        // called after request is shown 
	}

	@Override
	public void onAfterDownload() {		
        // call after download is clicked 
	}

	@Override
	public void onBeforeApply() {
        // called before request is shown 
	}

	@Override
	public void onBeforeDownload() {	
        // call before download is clicked
	}

	/**
     * 初始化完成后的回调，paramInt为初始化的返回结果，结果通过Handler发送出去。
     */
	@Override
	public void onInitFinish(int paramInt) {
		UinLog.d(TAG, "Init finish, status code = " + paramInt);

		// Message code 10000 marks an init result; the SDK reason text for the status code rides
		// in obj.
		Message msg = mHandler.obtainMessage(10000);
		String result = "初始化结果：" + Purchase.getReason(paramInt);
		UinLog.e("初始化移动短代", result);
		msg.obj = result;
		msg.sendToTarget();
	}

	@Override
	public void onBillingFinish(int paramInt, HashMap paramHashMap) {
		UinLog.d(TAG, "billing finish, status code = " + paramInt);
		/**
         * 以下为计费请求接口请求成功时返回的参数
         */
		String result = "订购结果：订购成功";
        Message msg = mHandler.obtainMessage();
		// Status 102 or 104 is treated as a successful order; any other code replaces the text
		// with the SDK reason and sets arg1 to 0.
		if (paramInt == 102  || paramInt == 104)
		{
			if (paramHashMap != null)
			{
				// Each field is appended only when present and not blank. For example, LeftDay
				// "30" and OrderId "A1" give "订购结果：订购成功,剩余时间 ： 30,OrderID ： A1".
				String leftDay = (String) paramHashMap.get("LeftDay");
				if ((leftDay != null) && (leftDay.trim().length() != 0))
				{
					result = result + "," + "剩余时间 ： " + leftDay;
				}
				String orderId = (String) paramHashMap.get("OrderId");
				if ((orderId != null) && (orderId.trim().length() != 0))
				{
					result = result + "," + "OrderID ： " + orderId;
				}

				String payCode = (String) paramHashMap.get("Paycode");
				if ((payCode != null) && (payCode.trim().length() != 0))
				{
					result = result + "," + "Paycode:" + payCode;
				}

				String tradeId = (String) paramHashMap.get("TradeID");
				if ((tradeId != null) && (tradeId.trim().length() != 0))
				{
					result = result + "," + "tradeID:" + tradeId;
				}

				String orderType = (String) paramHashMap.get("OrderType");
				if ((orderType != null) && (orderType.trim().length() != 0))
				{
					result = result + "," + "ORDERTYPE:" + orderType;
				}

                // The success flag is set only when the detail map was supplied.
                msg.arg1 = 1;
			}
		}
		else
		{
			msg.arg1 = 0;
			result = "订购结果：" + Purchase.getReason(paramInt);
		}

		msg.what = 10001;
		// The result message is posted first, and then the dialog is closed.
		mHandler.sendMessage(msg);
		context.dismissProgressDialog();
		UinLog.e("移动短代订购结果", result);
	}

	@Override
	public void onQueryFinish(int paramInt, HashMap paramHashMap) {
		
		UinLog.d(TAG, "license finish, status code = " + paramInt);
		mHandler.obtainMessage(10002);
		String result = "查询成功,该商品已购买";
		// Only status 101 counts as "already bought", and only that branch reads the map. The
		// result text is printed to stdout, not sent to the handler.
		if(paramInt != 101){
			result = "查询结果：" + Purchase.getReason(paramInt);			
		}else
		{		
			String leftDay = (String) paramHashMap.get("LeftDay");
			if ((leftDay != null) && (leftDay.trim().length() != 0))
			{
				result = result + "," + "剩余时间 ： " + leftDay;
			}
			String orderId = (String) paramHashMap.get("OrderId");
			if ((orderId != null) && (orderId.trim().length() != 0))
			{
				result = result + "," + "OrderID ： " + orderId;
			}

			String payCode = (String) paramHashMap.get("Paycode");
			if ((payCode != null) && (payCode.trim().length() != 0))
			{
				result = result + "," + "Paycode:" + payCode;
			}
		}
		      System.out.println(result);	
		context.dismissProgressDialog();		
		
	}

	@Override
    public void onUnsubscribeFinish(int paramInt)
    {
        // Unsubscribe posts no handler message; the SDK reason text is only printed.
        String result = "退订结果：" + Purchase.getReason(paramInt);
        System.out.println(result);
		context.dismissProgressDialog();        
    }
}
