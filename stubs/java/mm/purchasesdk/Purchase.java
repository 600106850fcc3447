// Stand-in for China Mobile MM purchase SDK: init reports success, every order answers unpaid unless a test set it paid.
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Purchase {

	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int ORDER_UNPAID = 401;

	private static Purchase sInstance;
	private static boolean sPaidForTest;

	private String mAppId;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public static Purchase getInstance() {
		if (sInstance == null) {
			sInstance = new Purchase();
		}
		return sInstance;
	}

	/** 仅供测试：之后的订购按已支付回答 */
	public static void setPaidForTest(boolean paid) {
		sPaidForTest = paid;
	}

	public void setAppInfo(String appId, String appKey) {
		mAppId = appId;
	}

	public void init(Context context, final OnPurchaseListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onInitFinish(INIT_OK);
			}
		});
	}

	public String order(Context context, final String payCode, int num, final String tradeId, boolean multi, final OnPurchaseListener listener) {
		final String orderId = mAppId + "-" + payCode + "-" + System.currentTimeMillis();
		final boolean paid = sPaidForTest;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!paid) {
					listener.onBillingFinish(ORDER_UNPAID, null);
					return;
				}
				HashMap<String, String> result = new HashMap<String, String>();
				result.put("OrderId", orderId);
				result.put("Paycode", payCode);
				result.put("TradeID", tradeId);
				listener.onBillingFinish(ORDER_OK, result);
			}
		});
		return orderId;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case ORDER_OK:
			return "订购成功";
		case ORDER_UNPAID:
			return "未支付";
		default:
			return "错误码：" + code;
		}
	}
}
