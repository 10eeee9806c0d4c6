/*
 * Runs a full-screen game on a single activity and sells in-game items through the mm.purchasesdk
 * Purchase API. onCreate installs the GameCanvas, publishes itself in the static instance, and
 * initializes the shared Purchase object with the app credentials and one IAPListener. Game code
 * posts to the static handler to open either the full-version offer or one of two shop lists, and
 * each shop item posts to handler2, which opens a confirmation dialog. Confirming calls pay with
 * an id from 1 to 10, which orders the matching entry of the Code table. Every static method here
 * needs onCreate to have run first, because they read instance, purchase and mListener.
 */
package belsavia.war_parper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import mm.purchasesdk.Purchase;

public class GameActivity extends Activity {
	/**
	 * Game view created in onCreate and set as the whole content view.
	 */
	public GameCanvas canv;

	public static boolean is_ZhengBan = false;

	/**
	 * Credentials passed to setAppInfo before the Purchase SDK is initialized.
	 */
	private static final String APPID = "YOUR_APP_ID";
	private static final String APPKEY = "YOUR_APP_KEY";

	/**
	 * Pay codes reached through the Code table by pay id, so CODE_n is ordered by pay(n).
	 */
	public static final String CODE_1 = "YOUR_PAY_CODE_01";
	public static final String CODE_2 = "YOUR_PAY_CODE_02";
	public static final String CODE_3 = "YOUR_PAY_CODE_03";
	public static final String CODE_4 = "YOUR_PAY_CODE_04";
	public static final String CODE_5 = "YOUR_PAY_CODE_05";
	public static final String CODE_6 = "YOUR_PAY_CODE_06";
	public static final String CODE_7 = "YOUR_PAY_CODE_07";
	public static final String CODE_8 = "YOUR_PAY_CODE_08";
	public static final String CODE_9 = "YOUR_PAY_CODE_09";
	public static final String CODE_10 = "YOUR_PAY_CODE_10";

	/**
	 * The one listener shared by init and by every order placed through pay.
	 */
	public IAPListener mListener;
	private ProgressDialog mProgressDialog;

	/**
	 * Static so the static dialog callbacks can order without an activity reference; null until
	 * onCreate runs.
	 */
	public static Purchase purchase;
	public static GameActivity instance;
	public static int actWidth = 0;
	public static int actHeight = 0;

	/**
	 * Holds the id of the most recent pay call, written just before the order is sent.
	 */
	public static int PAY_CODE = 0;

	/**
	 * Chooses which shop list message 1 of handler opens: true gives the list without the starter
	 * pack.
	 */
	public static boolean is_LB = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since requestWindowFeature is only accepted before
		// content is added.
		this.setFullScreen();
		// Set before any dialog can open, because every dialog uses instance as its context and
		// owner.
		instance = this;
		Log.d("create", "oncreate");
		if (canv == null) {
			canv = new GameCanvas(this, this);
		} else {
			if (savedInstanceState != null) {
				canv.showNotify();
			}
		}
		setContentView(canv);

	
		// The listener gets both the activity and the handler, so purchase results can be routed
		// back through this activity.
		IAPHandler iapHandler = new IAPHandler(this);

		mListener = new IAPListener(this, iapHandler);


		purchase = Purchase.getInstance();

		// Separate try blocks let init still be attempted when setAppInfo throws; failures are
		// only printed.
		try {
			purchase.setAppInfo(APPID, APPKEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			purchase.init(this, mListener);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Does nothing when no progress dialog exists or it is already hidden.
	 */
	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public void setFullScreen() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Stores the default display size in pixels in static fields before the canvas is
		// constructed in onCreate.
		Display dis = getWindowManager().getDefaultDisplay();
		actWidth = dis.getWidth();
		actHeight = dis.getHeight();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Indexed by pay id: index 0 is a filler so ids 1 to 10 line up with CODE_1 to CODE_10; any id
	 * above 10 throws ArrayIndexOutOfBoundsException.
	 */
	static final String Code[] = { "", CODE_1, CODE_2, CODE_3, CODE_4, CODE_5,
			CODE_6, CODE_7, CODE_8, CODE_9, CODE_10 };

	/**
	 * Precondition: onCreate has run, or purchase and instance are null; ids used by the dialogs
	 * here are 1 to 10.
	 */
	public static void pay(int pay_id) {
		PAY_CODE = pay_id;
		purchase.order(GameActivity.instance, Code[pay_id], instance.mListener);
	}

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that first loads this class, which is where the dialogs are built; each message value opens
	 * one confirmation dialog, for example 8 opens do_GL_1_0, whose confirm orders pay id 3.
	 */
	public static Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				do_GL_2();
				super.handleMessage(msg);
				break;
			case 1:
				do_GL_3();
				super.handleMessage(msg);
				break;
			case 2:
				do_GL_8();
				super.handleMessage(msg);
				break;
			case 3:
				do_GL_20();
				super.handleMessage(msg);
				break;
			case 4:
				do_GL_35();
				super.handleMessage(msg);
				break;
			case 5:
				do_GL_50();
				super.handleMessage(msg);
				break;
			case 6:
				do_GL_99();
				super.handleMessage(msg);
				break;
			case 7:
				do_GL_1();
				super.handleMessage(msg);
				break;
			case 8:
				do_GL_1_0();
				super.handleMessage(msg);
				break;

			}
		}
	};

	/**
	 * Non-cancelable dialog, so the back key cannot close it and the user must pick buy or cancel;
	 * buy orders pay id 2, while cancel only closes.
	 */
	public static void do_GL_1() {
		AlertDialog.Builder buider = new AlertDialog.Builder(
				GameActivity.instance);
		String infoTitle = "墨水炸弹1个";
		buider.setMessage("立即获得1个墨水炸弹，仅需0.1元，即可拥有！");
		buider.setTitle(infoTitle);
		buider.setCancelable(false);
		buider.setPositiveButton("购买", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				pay(2);
			}
		});

		buider.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog ad = buider.create();
		ad.setOwnerActivity(GameActivity.instance);
		ad.show();
	}

	/**
	 * Same layout as do_GL_1, at a different price; confirming orders pay id 3.
	 */
	public static void do_GL_1_0() {
		AlertDialog.Builder buider = new AlertDialog.Builder(
				GameActivity.instance);
		String infoTitle = "墨水炸弹1个";
		buider.setMessage("立即获得1个墨水炸弹，仅需1元，即可拥有！");
		buider.setTitle(infoTitle);
		buider.setCancelable(false);
		buider.setPositiveButton("购买", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				pay(3);
			}
		});

		buider.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog ad = buider.create();
		ad.setOwnerActivity(GameActivity.instance);
		ad.show();
	}

	/**
	 * Confirming orders pay id 4; reached through handler2 message 0.
	 */
	public static void do_GL_2() {

		AlertDialog.Builder buider = new AlertDialog.Builder(
				GameActivity.instance);
		String infoTitle = "墨水炸弹2个";
		String infoStr[] = { "立即获得2个墨水炸弹，仅需1.5元，即可拥有！" };
		buider.setTitle(infoTitle);
		buider.setMessage(infoStr[0]);
		buider.setCancelable(false);
		buider.setPositiveButton("购买", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				pay(4);
			}
		});

		buider.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog ad = buider.create();
		ad.setOwnerActivity(GameActivity.instance);
		ad.show();
	}

	/**
	 * Confirming orders pay id 5; reached through handler2 message 1.
	 */
	public static void do_GL_3() {
		AlertDialog.Builder buider = new AlertDialog.Builder(
				GameActivity.instance);
		String infoTitle = "墨水炸弹3个";
		buider.setMessage("立即获得3个墨水炸弹，仅需2元，即可拥有！");
		buider.setTitle(infoTitle);
		buider.setCancelable(false);
		buider.setPositiveButton("购买", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				pay(5);
			}
		});

		buider.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog ad = buider.create();
		ad.setOwnerActivity(GameActivity.instance);
		ad.show();
	}

	/**
	 * Confirming orders pay id 6; reached through handler2 message 2.
	 */
	public static void do_GL_8() {
		AlertDialog.Builder buider = new AlertDialog.Builder(
				GameActivity.instance);
		String infoTitle = "墨水炸弹8个";
		buider.setMessage("立即获得8个墨水炸弹，仅需5元，即可拥有！");
		buider.setTitle(infoTitle);
		buider.setCancelable(false);
		buider.setPositiveButton("购买", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				pay(6);
			}
		});

		buider.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog ad = buider.create();
		ad.setOwnerActivity(GameActivity.instance);
		ad.show();
	}

	/**
	 * Confirming orders pay id 7; reached through handler2 message 3.
	 */
	public static void do_GL_20() {
		AlertDialog.Builder buider = new AlertDialog.Builder(
				GameActivity.instance);
		String infoTitle = "墨水炸弹20个";
		buider.setMessage("立即获得20个墨水炸弹，仅需10元，即可拥有！");
		buider.setTitle(infoTitle);
		buider.setCancelable(false);
		buider.setPositiveButton("购买", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				pay(7);
			}
		});

		buider.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog ad = buider.create();
		ad.setOwnerActivity(GameActivity.instance);
		ad.show();
	}

	/**
	 * Confirming orders pay id 8; reached through handler2 message 4.
	 */
	public static void do_GL_35() {
		AlertDialog.Builder buider = new AlertDialog.Builder(
				GameActivity.instance);
		String infoTitle = "墨水炸弹35个";
		buider.setMessage("立即获得35个墨水炸弹，仅需15元，即可拥有！");
		buider.setTitle(infoTitle);
		buider.setCancelable(false);
		buider.setPositiveButton("购买", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				pay(8);
			}
		});

		buider.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog ad = buider.create();
		ad.setOwnerActivity(GameActivity.instance);
		ad.show();
	}

	/**
	 * Confirming orders pay id 9; reached through handler2 message 5.
	 */
	public static void do_GL_50() {
		AlertDialog.Builder buider = new AlertDialog.Builder(
				GameActivity.instance);
		String infoTitle = "墨水炸弹50个";
		buider.setMessage("立即获得50个墨水炸弹，仅需20元，即可拥有！");
		buider.setTitle(infoTitle);
		buider.setCancelable(false);
		buider.setPositiveButton("购买", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				pay(9);
			}
		});

		buider.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog ad = buider.create();
		ad.setOwnerActivity(GameActivity.instance);
		ad.show();
	}

	/**
	 * Confirming orders pay id 10; reached through handler2 message 6.
	 */
	public static void do_GL_99() {
		AlertDialog.Builder buider = new AlertDialog.Builder(
				GameActivity.instance);
		String infoTitle = "墨水炸弹99个";
		buider.setMessage("立即获得99个墨水炸弹，仅需30元，即可拥有！");
		buider.setTitle(infoTitle);
		buider.setCancelable(false);
		buider.setPositiveButton("购买", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				pay(10);
			}
		});

		buider.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog ad = buider.create();
		ad.setOwnerActivity(GameActivity.instance);
		ad.show();
	}

	/**
	 * Entry point for game code: message 0 opens the full-version offer and message 1 opens a shop
	 * list; other values are ignored.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				do_ZhengBan();
				super.handleMessage(msg);
				break;
			case 1:
				if (GameActivity.is_LB) {
					do_GL_LB();
				} else {
					do_GL();
				}
				super.handleMessage(msg);
				break;
			}

		}
	};

	/**
	 * Confirming orders pay id 1, which maps to CODE_1.
	 */
	public static void do_ZhengBan() {

		AlertDialog.Builder buider = new AlertDialog.Builder(
				GameActivity.instance);
		String infoTitle = "开启正版";
		String infoStr[] = { "正版激活全部关卡，全模式开启，仅需0.01元，即可拥有！" };
		buider.setTitle(infoTitle);
		buider.setMessage(infoStr[0]);
		buider.setCancelable(false);
		buider.setPositiveButton("购买", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				pay(1);
			}
		});

		buider.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Declining writes fixed values into two static fields of GameCanvas instead of
				// only closing the dialog.
				GameCanvas.gamestate = 1;
				GameCanvas.gamesecstate = 0;
			}
		});
		AlertDialog ad = buider.create();
		ad.setOwnerActivity(GameActivity.instance);
		ad.show();
	}

	// Shop list shown once the starter pack is owned; items map to handler2 messages
	public static void do_GL_LB() {
		String infoTitle = "商城";
		String infoStr[] = { "墨水炸弹1个", "墨水炸弹2个", "墨水炸弹3个", "墨水炸弹8个",
				"墨水炸弹20个", "墨水炸弹35个", "墨水炸弹50个", "墨水炸弹99个", "取消" };
		AlertDialog.Builder buider = new AlertDialog.Builder(
				GameActivity.instance);
		buider.setTitle(infoTitle);
		buider.setCancelable(false);
		// A list dialog closes after any tap; because the dialog is not cancelable, the last
		// entry, index 8, is the only way out and matches no case.
		buider.setItems(infoStr, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// Item index and message value are offset: item 0 sends 8, and items 1 to 7 send 0
				// to 6, so item 3 (eight bombs) sends 2, opens do_GL_8, and orders pay id 6.
				switch (id) {
				case 0:
					handler2.sendEmptyMessage(8);
					break;
				case 1:
					handler2.sendEmptyMessage(0);
					break;
				case 2:
					handler2.sendEmptyMessage(1);
					break;
				case 3:
					handler2.sendEmptyMessage(2);
					break;
				case 4:
					handler2.sendEmptyMessage(3);
					break;
				case 5:
					handler2.sendEmptyMessage(4);
					break;
				case 6:
					handler2.sendEmptyMessage(5);
					break;
				case 7:
					handler2.sendEmptyMessage(6);
					break;
				}
			}
		});
		AlertDialog ad = buider.create();
		ad.setOwnerActivity(GameActivity.instance);
		ad.show();
	}

	// Shop list including the starter pack; items map to handler2 messages
	public static void do_GL() {
		String infoTitle = "商城";
		String infoStr[] = { "新手炸弹礼包", "墨水炸弹1个", "墨水炸弹2个", "墨水炸弹3个",
				"墨水炸弹8个", "墨水炸弹20个", "墨水炸弹35个", "墨水炸弹50个", "墨水炸弹99个", "取消" };
		AlertDialog.Builder buider = new AlertDialog.Builder(
				GameActivity.instance);
		buider.setTitle(infoTitle);
		buider.setCancelable(false);
		// Same as do_GL_LB with the starter pack in front, so the cancel entry moves to index 9
		// and still matches no case.
		buider.setItems(infoStr, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// Item 0 (starter pack) sends 7, which opens do_GL_1 and orders pay id 2, and item
				// 1 sends 8, which orders pay id 3; the remaining items send the same messages as
				// in do_GL_LB, shifted one position down.
				switch (id) {
				case 0:
					handler2.sendEmptyMessage(7);
					break;
				case 1:
					handler2.sendEmptyMessage(8);
					break;
				case 2:
					handler2.sendEmptyMessage(0);
					break;
				case 3:
					handler2.sendEmptyMessage(1);
					break;
				case 4:
					handler2.sendEmptyMessage(2);
					break;
				case 5:
					handler2.sendEmptyMessage(3);
					break;
				case 6:
					handler2.sendEmptyMessage(4);
					break;
				case 7:
					handler2.sendEmptyMessage(5);
					break;
				case 8:
					handler2.sendEmptyMessage(6);
					break;
				}
			}
		});
		AlertDialog ad = buider.create();
		ad.setOwnerActivity(GameActivity.instance);
		ad.show();
	}

}
