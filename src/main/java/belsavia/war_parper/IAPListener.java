/*
 * Receives the purchase SDK's callbacks, turns their status codes and returned fields into result
 * text, and changes game state when a billing succeeds. onInitFinish sends its text to iapHandler
 * as message 10000. The other callbacks print their text and then close the progress dialog
 * through the GameActivity given to the constructor. What a successful billing grants depends on
 * the static GameActivity.PAY_CODE, so it must be set before the purchase finishes, and
 * GameCanvas.hero must exist for the bomb grants.
 */
package belsavia.war_parper;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {
	private final String TAG = "IAPListener";
	private IAPHandler iapHandler;
	private GameActivity context;

	public IAPListener(Context context, IAPHandler iapHandler) {
		// The Context is cast to GameActivity, so any other Context type throws ClassCastException
		// here.
		this.context = (GameActivity) context;
		this.iapHandler = iapHandler;
	}

	// 初始化结束后的回调，把初始化结果发给 iapHandler
	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code);
		Message msg = iapHandler.obtainMessage(10000);
		String result = "初始化结果：" + Purchase.getReason(code);
		msg.obj = result;
		msg.sendToTarget();
	}

	// 订购结束后的回调，成功时按 PAY_CODE 发放商品
	public void onBillingFinish(int code, HashMap arg1) {
		Log.d(TAG, "billing finish, status code = " + code);
		String result = "订购结果：订购成功";
		iapHandler.obtainMessage(10001);
		// Codes 102, 104 and 1001 all count as success; every other code goes to the else branch.
		if (code == 102 || code == 104 || code == 1001) {
			// Each optional field is appended only when it is non-blank, so an OrderId of "A1"
			// adds ",OrderID ： A1" to the text.
			if (arg1 != null) {
				String leftday = (String) arg1.get("LeftDay");
				if (leftday != null && leftday.trim().length() != 0) {
					result = result + "," + "剩余时间 ： " + leftday;
				}

				String orderID = (String) arg1.get("OrderId");
				if (orderID != null && orderID.trim().length() != 0) {
					result = result + "," + "OrderID ： " + orderID;
				}

				String paycode = (String) arg1.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0) {
					result = result + "," + "Paycode:" + paycode;
				}

				String tradeID = (String) arg1.get("TradeID");
				if (tradeID != null && tradeID.trim().length() != 0) {
					result = result + ",tradeID:" + tradeID;
				}
				String ordertype = (String) arg1.get("OrderType");
				if (ordertype != null && ordertype.trim().length() != 0) {
					result = result + ",ORDERTYPE:" + ordertype;
				}
			}

			// A PAY_CODE outside 1..10 grants nothing, but the data is still saved and
			// gamesecstate is still reset.
			switch (GameActivity.PAY_CODE) {
			case 1: // 正版
				GameActivity.is_ZhengBan = true;
				break;
			case 2: // 礼包
				GameCanvas.hero.bombNum += 1;
				GameActivity.is_LB = true;
				break;
			case 3:
				GameCanvas.hero.bombNum += 1;
				break;
			case 4:
				GameCanvas.hero.bombNum += 2;
				break;
			case 5:
				GameCanvas.hero.bombNum += 3;
				break;
			case 6:
				GameCanvas.hero.bombNum += 8;
				break;
			case 7:
				GameCanvas.hero.bombNum += 20;
				break;
			case 8:
				GameCanvas.hero.bombNum += 35;
				break;
			case 9:
				GameCanvas.hero.bombNum += 50;
				break;
			case 10:
				GameCanvas.hero.bombNum += 99;
				break;
			}
			// Saving before the state reset keeps the new counts even if play leaves this screen
			// right away.
			GameActivity.instance.canv.saveRMS();
			GameCanvas.gamesecstate = 0;
		} else {
			// On failure only PAY_CODE 1 moves the game, to gamestate 1 and gamesecstate 0; other
			// codes leave the state unchanged.
			switch (GameActivity.PAY_CODE) {
			case 1:
				GameCanvas.gamestate = 1;
				GameCanvas.gamesecstate = 0;
				break;
			}
		}
		System.out.println(result);
		context.dismissProgressDialog();
	}

	// 查询结束后的回调
	public void onQueryFinish(int code, HashMap arg1) {
		Log.d(TAG, "license finish, status code = " + code);
		iapHandler.obtainMessage(10002);
		String result = "查询成功,该商品已购买";
		// Only code 101 is reported as already bought, with LeftDay, OrderId and Paycode; any
		// other code is described through Purchase.getReason.
		if (code == 101) {
			String leftday = (String) arg1.get("LeftDay");
			if (leftday != null && leftday.trim().length() != 0) {
				result = result + "," + "剩余时间 ： " + leftday;
			}

			String orderID = (String) arg1.get("OrderId");
			if (orderID != null && orderID.trim().length() != 0) {
				result = result + "," + "OrderID ： " + orderID;
			}

			String paycode = (String) arg1.get("Paycode");
			if (paycode != null && paycode.trim().length() != 0) {
				result = result + "," + "Paycode:" + paycode;
			}
		} else {
			result = "查询结果：" + Purchase.getReason(code);
		}

		System.out.println(result);
		context.dismissProgressDialog();
	}

	// 退订结束后的回调
	public void onUnsubscribeFinish(int code) {
		String result = "退订结果：" + Purchase.getReason(code);

		System.out.println(result);
		context.dismissProgressDialog();
	}

	/**
	 * These four download and apply hooks are required by OnPurchaseListener and do nothing here.
	 */
	@Override
	public void onAfterApply() {
	}

	@Override
	public void onAfterDownload() {
	}

	@Override
	public void onBeforeApply() {
	}

	@Override
	public void onBeforeDownload() {
	}
}
