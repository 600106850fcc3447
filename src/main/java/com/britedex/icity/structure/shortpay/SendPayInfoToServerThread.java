/*
 * Runs on a worker thread that takes the order JSON handed over from the H5 page. It first checks
 * the order's "type" against the SIM card's provider code, then posts the order to the server.
 * When the server accepts, it starts PayActivity for a result and passes along the raw server
 * reply. Failures and carrier mismatches are turned into toasts through a Handler. That Handler is
 * created during construction, so it binds to the constructing thread's Looper, and that thread
 * needs one, normally the main thread.
 */
package com.britedex.icity.structure.shortpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.britedex.icity.core.CToast;
import com.britedex.icity.model.provide.ServerData;
import com.britedex.icity.uicontainer.PayActivity;
import com.britedex.icity.utils.SIMCardInfo;
import com.britedex.icity.utils.http.ICHttpRequest;
import com.britedex.unicorn.log.UinLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPayInfoToServerThread extends Thread
{
	private final String TAG = "SendPayInfoToServerThread";
	/**
	 * Handler what codes 0 and 1; code 1 has no case below, so the success message falls to
	 * default and shows nothing.
	 */
	public final int SEND_MESSAGE_TO_SERVER_ERROR = 0;
	public final int SEND_MESSAGE_TO_SERVER_SUCCESS = 1;
	public static final int RESULT_CODE = 272;
	/**
	 * Used as the request code when PayActivity is started for a result.
	 */
	public static final int REQUEST_CODE = 273;
	private Activity mActivity;
	private String dataFromH5;
	private String error_code;
	private String error_message;
	/**
	 * Codes 4 and 5 are kept distinct from 0 and 1 so the switch can tell carrier mismatches from
	 * server outcomes.
	 */
	public final int SHORT_PAY_NOT_TEL_PHONE = 0x4;
	public final int SHORT_PAY_NOT_MOBILE_PHONE = 0x5;

	public SendPayInfoToServerThread(Activity activity, String dataFromH5)
	{
		super();
		this.dataFromH5 = dataFromH5;
		this.mActivity = activity;
	}

	@Override
	public void run()
	{
		// Thread.run with no Runnable target does nothing, so this call has no effect.
		super.run();
		try
		{
			// A malformed string or a missing "type" throws JSONException. The catch below logs
			// it, and nothing is sent.
			JSONObject jsonData = new JSONObject(dataFromH5);
			String type = jsonData.getString("type");
			SIMCardInfo simCardInfo = new SIMCardInfo(mActivity);
			String SIMCardCode = simCardInfo.getProvidersCode();
			// Type "1" needs provider code "0" and type "2" needs "1". For example, type "2" on a
			// SIM reporting "0" posts code 5 and stops. Any other type skips the check.
			if ("1".equals(type))
			{
				if (!"0".equals(SIMCardCode))
				{
					handler.sendEmptyMessage(SHORT_PAY_NOT_TEL_PHONE);
					return;
				}
			}
			else if ("2".equals(type))
			{
				if (!"1".equals(SIMCardCode))
				{
					handler.sendEmptyMessage(SHORT_PAY_NOT_MOBILE_PHONE);
					return;
				}
			}
			sendPayInfo2Server(dataFromH5);
		}
		catch (Exception e)
		{
			UinLog.e(TAG, UinLog.getPrintException(e));
		}
	}

	/**
	 * 发送给服务器消息
	 * 
	 * @param dataFromH5
	 */
	public void sendPayInfo2Server(final String dataFromH5)
	{
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("order_data", dataFromH5);
        // The callback stores the server's error code and message in the fields, and onError
        // reuses them.
        ServerData.sendPayInfo2Server(params, new ICHttpRequest.Response() {
            @Override
            public void onResponse(String s) {
                super.onResponse(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // When the request succeeds, status "1" starts payment and "0" shows the
                    // network toast. Any other status does nothing.
                    if (ServerData.isRequestSuccess(jsonObject)) {
                        String data = jsonObject.getString("status");
                        if (data.equals("1"))
                        {
                            error_code = jsonObject.getString("error_code");
                            error_message = jsonObject.getString("error_msg");
                            handler.sendEmptyMessage(SEND_MESSAGE_TO_SERVER_SUCCESS);
                            Intent intent = new Intent();
                            intent.setClass(mActivity, PayActivity.class);
                            // The full server reply, not the original H5 data, is what PayActivity
                            // receives as order_data.
                            intent.putExtra("order_data", s);
                            mActivity.startActivityForResult(intent, REQUEST_CODE);
                            UinLog.e(TAG, "开始支付" + dataFromH5);
                        }
                        else if (data.equals("0"))
                        {
                            error_code = jsonObject.getString("error_code");
                            error_message = jsonObject.getString("error_msg");
                            UinLog.e(TAG, "支付异常:" + "errorCode " + error_code + "; errorMSG" + error_message);
                            handler.sendEmptyMessage(SEND_MESSAGE_TO_SERVER_ERROR);
                        }
                    }
                    else {
                        // A missing error_code or error_msg throws here. The catch then only logs,
                        // so no toast appears.
                        error_code = jsonObject.getString("error_code");
                        error_message = jsonObject.getString("error_msg");
                        UinLog.e(TAG, "支付异常:" + "errorCode " + error_code + "; errorMSG" + error_message);
                        handler.sendEmptyMessage(SEND_MESSAGE_TO_SERVER_ERROR);
                    }
                }  catch (JSONException e) {
                    UinLog.e(TAG, UinLog.getPrintException(e));
                }
            }

            @Override
            public void onError(Object o) {
                super.onError(o);
                // A transport error is only logged. error_message may be null or left over from an
                // earlier reply.
                UinLog.e(TAG, "支付异常:" + "errorCode " + o + "; errorMSG" + error_message);
            }
        });
	}

	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// These cases compile because the final int fields have constant initializers and so
			// count as constant expressions.
			switch (msg.what)
			{
				case SEND_MESSAGE_TO_SERVER_ERROR:
					CToast.showToast(mActivity, "网络不稳定，请稍后再试");
					break;

				case SHORT_PAY_NOT_TEL_PHONE:
					CToast.showToast(mActivity, "非电信号码，不能使用电信短信支付");
					break;

				case SHORT_PAY_NOT_MOBILE_PHONE:
					CToast.showToast(mActivity, "非移动号码，不能使用移动短信支付");
					break;
				default:
					break;
			}
		}
	};
}
