package mm.purchasesdk;

import android.content.Context;

/**
 * Stand-in for the carrier's billing service, which no registry serves. It charges nothing and
 * answers every order unpaid; nothing in it makes an order succeed.
 */
public class Purchase {
	public static final int INIT_OK = 100;
	public static final int ORDER_UNPAID = 401;

	private static Purchase instance;

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
		// The stand-in keeps no account: there is nothing to sign in to.
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String payCode, OnPurchaseListener listener) {
		listener.onBillingFinish(ORDER_UNPAID, null);
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case ORDER_UNPAID:
			return "未付费，订购未完成";
		default:
			return "未知结果 " + code;
		}
	}
}
