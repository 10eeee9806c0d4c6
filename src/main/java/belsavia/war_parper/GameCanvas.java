/*
 * Runs the game's main surface view. A thread created in surfaceCreated calls onTimer and then
 * onDraw about every 50 ms, holding a lock on the view, while Android touch and key callbacks
 * change the same static state in between. The byte gamestate picks the screen (loading, menu,
 * play, map select, opening). The byte gamesecstate picks an overlay (pause, about, options, help,
 * continue, rank, clear, fail, new record); when it is nonzero, it takes over both the timer and
 * touch handling. Every frame is drawn into an 854x480 off-screen bitmap and then scaled to the
 * real surface, so touch handlers either convert touch points into 854x480 space or scale their
 * hit boxes to screen pixels. Level progress, the five best scores and some flags go through
 * saveRMS and loadRMS in a private file.
 */
package belsavia.war_parper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

/**
 * Most fields are static, so their values belong to the class rather than to one view; a second
 * GameCanvas in the same process starts from whatever the first one left behind. The drawing
 * thread exists only between surfaceCreated and surfaceDestroyed.
 */
public class GameCanvas extends GameInfo implements SurfaceHolder.Callback {
	public TutorialThread gamethread = null;
	private boolean isexit = false;
	private boolean isexitdown = false;
	private GameActivity act = null;
	/**
	 * Shared touch-to-timer handshake: -1 when idle; on a touch down, the index of the pressed
	 * menu item or map cell (MENUCOUNT is the menu's exit button, 21 is the map's back button); -2
	 * once a press is released, so the next tick can act on it exactly once.
	 */
	private byte isKeyDown = -1;
	public boolean threadrun = true;

	/**
	 * Every draw call targets this fixed 854x480 bitmap through buffercanvas, and onDraw stretches
	 * it to GameActivity.actWidth by actHeight at the end of each frame.
	 */
	private static Bitmap bufferMap = null;
	private static Canvas buffercanvas = null;
	private static Paint gamepaint = null;
	private static Sound sound = null;
	public static MyHero hero = new MyHero();
	private static Vector<Bullet> heroBulletVer = new Vector<Bullet>();
	private static Vector<Bullet> enemyBulletVer = new Vector<Bullet>();
	private static Vector<Enemy> enemyVer = new Vector<Enemy>();
	private static boolean isdemo = true;
	public static byte gamestate = 0;
	// 0 游戏读取界面
	// 1 菜单
	// 2 游戏界面
	// 3 地图选择界面
	// 4 游戏开启界面
	public static byte gamesecstate = 0;
	// 1 游戏暂停界面 2 关于 3 设置 4 帮助 5 继续界面 6 排行榜 7 闯关完成 8 游戏失败 9 游戏破排行

	private static byte secindex = 0;
	/**
	 * Staged loading step from 0 to 10. Each timer tick loads one batch of images and advances the
	 * step, so the loading screen is redrawn between batches instead of freezing until everything
	 * is loaded.
	 */
	private static int loadingindex = 0;
	private static final byte MENUCOUNT = 6;
	private static final short MENURECTWIDTH = 145;
	private static final short MENURECTHEIGHT = 59;
	/**
	 * Top edge of each menu row in 854x480 space. drawMenu uses these values directly, while
	 * menuTouchY holds the same rows scaled to the screen height, because menuTouch compares raw
	 * touch pixels.
	 */
	private static final short[] MENUY = { 41, 111, 181, 251, 321, 391 };
	private static short[] menuTouchY = new short[MENUCOUNT];
	private static short menuTouchRectW = 0;
	private static short menuTouchRectH = 0;
	private static byte menuIndex = 0;
	private static byte menuSelectIndex = 0;
	/**
	 * Two boxes of four shorts each, filled at load step 10. Touching box 0 toggles isSound[0] and
	 * starts or pauses looping tracks 12 and 13; touching box 1 toggles isSound[1].
	 */
	private static short[] optionTouXYWH = new short[8];//标志 x y w h
	/**
	 * Top five endless-mode scores, highest first. setRankNum keeps this order, and saveRMS stores
	 * the scores as five 4-byte values.
	 */
	private static int[] rankNum = new int[5];
	/**
	 * True only while the map screen's back button is held down. drawMap shows the pressed image,
	 * and ontimerChooseMap leaves the screen only after release has turned isKeyDown into -2.
	 */
	private static boolean mapselectIndex = false;
	private static int stopX = 0;
	private static int stopY = 0;
	private static int contX = 0;
	private static int contY = 0;
	/**
	 * 地图绘制相关参数
	 */
	private static final int chooseMapX = 50;
	private static final int chooseMapY = 100;
	//游戏新破排行榜
	private static byte newrankindex = 0;
	// 每关的提示图编号，-1 表示无提示图
	private static byte[] speID = { -1, -1, -1, -1, 0, -1, 1, -1, -1, 2, -1, 3, -1, 4, -1, 5, -1, 6, -1, 7 };
	/**
	 * Current knob position of the left (move) stick; key1point is the right (aim) stick's knob.
	 * Each is reset to its stick base by resetKey0Point or resetKey1Point.
	 */
	private static Point key0point = new Point();
	private static Point key1point = new Point();
	/**
	 * -1 when no explosion is showing; otherwise the current frame index into bombFrameLength.
	 * ontimerPlay advances it by one per tick.
	 */
	private static byte bombframe = -1;
	/**
	 * 0 for level mode, chosen from menu item 0 and using addLevEnemy; 1 for endless mode, chosen
	 * from item 1 and using addEnemy plus the score table.
	 */
	private static byte chooseMode = 0;
	// 每个道具 4 个数据：x y 编号 计时
	private static short[] tool = new short[16];
	/**
	 * Next row of Common.toolnum for the current level to drop. hitTool, addTool, drawTool and
	 * toolRun only walk the first three 4-short slots of tool, and a slot whose id is -1 is free.
	 */
	private static byte toolIndex = 0;
	/**
	 * Vertical offset of the pickup popup. toolRun lowers it by 10 each tick, and the popup
	 * disappears once it reaches -60, six ticks after the pickup.
	 */
	private static short hastoolY = 0;
	private static short[] hastoolXY = new short[2];
	private static byte hastoolid = -1;
	/**
	 * -1 hides the level-up banner. Clearing a level sets it to 0, and ontimerPlay then adds 10
	 * per tick until 480; drawPlay draws the banner only while the value is above 0, at screen
	 * height minus the value.
	 */
	private static short lvlupY = -1;
	/**
	 * Weapon pickups (tools other than id 3) collected in the current level. A goal of type 3
	 * fails at the time limit if this is above zero.
	 */
	private static byte hastoolnum = 0;
	/**
	 * -1 when no hint overlay is shown; otherwise the level number whose hint is up. It is used as
	 * an index into speID, and ontimerPlay freezes the game while it is set.
	 */
	private static byte isDrawSup = -1;
	private static Bitmap[] heroImg = new Bitmap[38];
	private static Bitmap[] enemyImg = new Bitmap[48];
	private static Bitmap[] bulletImg = new Bitmap[17];
	private static Bitmap[] keyImg = new Bitmap[2];
	private static Bitmap[] backImg = new Bitmap[2];
	private static Bitmap openImg = null;
	private static Bitmap exitStrImg = null;
	private static Bitmap backStrImg = null;
	private static Bitmap crossImg = null;
	private static Bitmap[] toolImg = new Bitmap[5];
	private static Bitmap[] hasToolImg = new Bitmap[5];
	private static Bitmap[] loadingImg = new Bitmap[5];
	private static Bitmap[] menubackImg = new Bitmap[8];
	private static Bitmap[] menustrImg = new Bitmap[6];
	private static Bitmap secBackImg = null;
	private static Bitmap[] optionImg = new Bitmap[8];
	private static Bitmap helpImg = null;
	private static Bitmap[] rankImg = new Bitmap[4];
	private static Bitmap[] rankNumImg = new Bitmap[10];
	private static Bitmap[] guanImg = new Bitmap[6];
	private static Bitmap lvlupImg = null;
	private static Bitmap[] gameImg = new Bitmap[8];
	private static Bitmap[] scoreNumImg = new Bitmap[11];
	private static Bitmap[] bombImg = new Bitmap[4];
	private static Bitmap[] newRankImg = new Bitmap[9];
	private static Bitmap[] newRankNumImg = new Bitmap[10];
	private static Bitmap[] stopImg = new Bitmap[7];
	private static Bitmap[] speImg = new Bitmap[9];
	private static String demoStr = "尚未开启";
	/**
	 * Ticks left for the locked-mode banner in drawMenu. ontimerMenu sets it to 20 (about one
	 * second at 50 ms per tick) and counts it down, and menuTouch ignores touches until it reaches
	 * 0.
	 */
	private static int demoIndex = 0;
	private static Bitmap demoImg = null;
	// 爆炸动画每帧 3 个数据：图片编号 x偏移 y偏移
	private final byte[] bombFrameLength = { 0, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 20, 1, 0, 0, 1, 0, 20, 2, 0, -20, 3,
			0, -40 };

	/**
	 * The constructor only loads the five loading-screen images, so drawLoading has something to
	 * show; ontimerLoading loads the rest one batch per tick. The buffer is created at the fixed
	 * 854x480 size, independent of the surface size.
	 */
	public GameCanvas(Context context, GameActivity activ) {
		super(context);
		act = activ;
		getHolder().addCallback(this);
		setFocusableInTouchMode(true);
		bufferMap = Bitmap.createBitmap(854, 480, Bitmap.Config.ARGB_8888);
		buffercanvas = new Canvas(bufferMap);
		gamepaint = new Paint();
		gamepaint.setAntiAlias(true);
		gamepaint.setTextSize(20.0F);
		FONT_HEIGHT = 20;
		FONT_WIDTH = 20;
		backIndex = (byte) getRandom(0, 1);
		for (int i = 0; i < loadingImg.length; i++) {
			loadingImg[i] = GameInfo
					.createImage(this, "loading" + i);
		}
		sound = new Sound(context, 14, 9);
		// Sound slots 0..13 take consecutive resource ids from R.raw.m01.
		for (int i = 0; i < 14; i++) {
			sound.createSound(i, R.raw.m01 + i);
		}
	}

	/**
	 * Runs one game tick. When an overlay is up, only that overlay's timer advances and the
	 * screen's own tick is skipped, so play stands still under pause, clear or fail. menuIndex
	 * cycles from 0 to 5, and every blinking image tests menuIndex / 3 == 0, so blinking images
	 * swap every three ticks (about 150 ms).
	 */
	public void onTimer() {
		menuIndex++;
		menuIndex %= MENUCOUNT;
		if (gamesecstate != 0) {
			switch (gamesecstate) {
			case 7:
				secindex++;
				// The clear overlay stays 40 ticks, about 2 s. In level mode the next level
				// starts. levelsavenum grows, with a save, only when the cleared level was the
				// newest unlocked one; after the last level the game returns to map select instead.
				// Endless mode saves and shows the new-record overlay.
				if (secindex >= 40) {
					secindex = 0;
					if (chooseMode == 0) {
						lvlnum++;
						if(levelsavenum<=lvlnum){//关卡进入下一关
						levelsavenum++;
						 gamesecstate = 0; //  游戏继续状态
						 saveRMS();
						}
						//游戏所有关卡通关结算
						if(lvlnum>=20){
							gamesecstate = 0;
							gamestate = 3;
							isKeyDown = -1;
							mapselectIndex = false;
							break;
						}
						// initPlayData resets gamesecstate to 0 and loads the level file for the
						// new lvlnum. When an older level is replayed, the save branch above is
						// skipped, so this is the only place that clears the clear overlay. lvlupY
						// = 0 starts the rising banner.
						initPlayData();
						lvlupY = 0;
						gamestate = 2;
					} else {
						saveRMS();
						newrankindex=0;
						gamesecstate = 9;
					}
				}
				break;
			// After 40 ticks on the fail overlay, control passes to the continue overlay (5),
			// whose two buttons are retry and back to menu.
			case 8:
				secindex++;
				if (secindex >= 40) {
					secindex = 0;
					gamesecstate = 5;
				}
				break;
			case 9:
				// Counts up to 20 and then holds there. drawNewRank animates frames newrankindex /
				// 2 for the first 10 ticks, and newRankTouch accepts a touch only from 10 onward,
				// so the animation cannot be skipped.
				newrankindex++;
				if (newrankindex>20) {
					newrankindex = 20;
				}
				break;
			}
		} else {
			if (gamestate == 2) {
				// Track 12 loops during play and track 13 on every other screen. The other track
				// is paused first, so only one of them plays. This runs every tick, so changing
				// screens switches the music within one tick.
				sound.paused(13);
				sound.start(12, isSound[1], isSound[0]);
			} else {
				sound.paused(12);
				sound.start(13, isSound[1], isSound[0]);
			}
			switch (gamestate) {
			case 0:
				ontimerLoading();
				break;
			case 1:
				ontimerMenu();
				break;
			case 2:
				ontimerPlay();
				break;
			case 3:
				ontimerChooseMap();
				break;
			}

		}
	}

	/**
	 * Only clears the loop flag, so the thread finishes its current pass and ends. Only
	 * surfaceCreated sets threadrun true again, and it does so by starting a new thread.
	 */
	public void hideNotify() {// 暂停
		this.threadrun = false;
		if(gamestate==2){
			sound.paused(12);
		}else{
			sound.paused(13);
		}
	}

	/**
	 * Resumes only the background track for the current screen; the game loop itself restarts
	 * through surfaceCreated.
	 */
	public void showNotify() {// 运行
		if(gamestate==2){
			sound.start(12, isSound[1], isSound[0]);
		}else{
			sound.start(13, isSound[1], isSound[0]);
		}
	}

	/**
	 * Images are loaded by name prefix plus index, in a fixed order. Step 10 reads secBackImg,
	 * which step 7 loads, to place the overlay buttons, so the steps must stay in sequence. The
	 * last step also computes the screen-scaled menu hit boxes, opens the save file, switches both
	 * sound flags on and moves to the opening screen (gamestate 4).
	 */
	private void ontimerLoading() {
		switch (loadingindex) {
		case 0:
			for (int i = 0; i < heroImg.length; i++) {
				heroImg[i] = GameInfo
						.createImage(GameCanvas.this, "hero" + i);
			}
			crossImg = GameInfo
					.createImage(this, "crosshair");
			loadingindex = 1;
			break;
		case 1:
			keyImg[0] = GameInfo.createImage(this, "key");
			keyImg[1] = GameInfo.createImage(this, "key1");
			for (int i = 0; i < toolImg.length; i++) {
				toolImg[i] = GameInfo.createImage(this, "tool" + (i + 1));
			}
			for (int i = 0; i < hasToolImg.length; i++) {
				hasToolImg[i] = GameInfo
						.createImage(this, "hastool" + i);
			}
			demoImg = GameInfo
					.createImage(this, "demo");
			loadingindex = 2;
			break;
		case 2:
			for (int i = 0; i < enemyImg.length; i++) {
				enemyImg[i] = GameInfo
						.createImage(GameCanvas.this, "enemy" + i);
			}
			loadingindex = 3;
			break;
		case 3:
			backImg[0] = GameInfo
					.createImage(this, "map01");
			backImg[1] = GameInfo
					.createImage(this, "map02");
			loadingindex = 4;
			break;
		case 4:
			openImg = GameInfo
					.createImage(this, "open");
			lvlupImg = GameInfo
					.createImage(this, "lvlup");
			loadingindex = 5;
			break;
		case 5:
			for (int i = 0; i < newRankImg.length; i++) {
				newRankImg[i] = GameInfo
						.createImage(this, "newrank" + i);
			}
			for (int i = 0; i < newRankNumImg.length; i++) {
				newRankNumImg[i] = GameInfo
						.createImage(this, "newranknum" + i);
			}
			for (int i = 0; i < bombImg.length; i++) {
				bombImg[i] = GameInfo
						.createImage(this, "bomb" + i);
			}
			loadingindex = 6;
			break;
		case 6:
			exitStrImg = GameInfo
					.createImage(this, "exit");
			backStrImg = GameInfo
					.createImage(this, "back");
			for (int i = 0; i < gameImg.length; i++) {
				gameImg[i] = GameInfo
						.createImage(this, "games" + i);
			}
			for (int i = 0; i < scoreNumImg.length; i++) {
				scoreNumImg[i] = GameInfo
						.createImage(this, "score" + i);
			}
			for (int i = 0; i < stopImg.length; i++) {
				stopImg[i] = GameInfo
						.createImage(this, "stop" + i);
			}
			loadingindex = 7;
			break;
		case 7:
			secBackImg = GameInfo
					.createImage(this, "secback");
			for (int i = 0; i < menubackImg.length; i++) {
				menubackImg[i] = GameInfo
						.createImage(this, "selectback" + i);
			}
			for (int i = 0; i < menustrImg.length; i++) {
				menustrImg[i] = GameInfo
						.createImage(this, "menustr" + i);
			}
			for (int i = 0; i < optionImg.length; i++) {
				optionImg[i] = GameInfo
						.createImage(this, "option" + i);
			}
			helpImg = GameInfo
					.createImage(this, "help");
			loadingindex = 8;
			break;
		case 8:
			for (int i = 0; i < rankImg.length; i++) {
				rankImg[i] = GameInfo
						.createImage(this, "rank" + i);
			}
			for (int i = 0; i < rankNumImg.length; i++) {
				rankNumImg[i] = GameInfo
						.createImage(this, "ranknum" + i);
			}
			for (int i = 0; i < guanImg.length; i++) {
				guanImg[i] = GameInfo
						.createImage(this, "guan" + i);
			}
			loadingindex = 9;
			break;
		case 9:
			for (int i = 0; i < bulletImg.length; i++) {
				bulletImg[i] = GameInfo
						.createImage(GameCanvas.this, "effect_shot" + i);
			}
			loadingindex = 10;
			break;
		case 10:
			for (int i = 0; i < speImg.length; i++) {
				speImg[i] = GameInfo
						.createImage(this, "spe" + i);
			}
			// Subtraction binds tighter than the shift, so the expression centres the panel and
			// then adds the button offset. For example, a 300 px wide panel gives (854 - 300 >> 1)
			// + 30 = 277 + 30 = 307.
			optionTouXYWH[0] = (short) ((854 - secBackImg.getWidth() >> 1) + 30);
			optionTouXYWH[1] = (short) ((480 - secBackImg.getHeight() >> 1) + 135);
			optionTouXYWH[2] = 82;
			optionTouXYWH[3] = 45;

			optionTouXYWH[4] = (short) ((854 - secBackImg.getWidth() >> 1) + 159);
			optionTouXYWH[5] = (short) ((480 - secBackImg.getHeight() >> 1) + 135);
			optionTouXYWH[6] = 82;
			optionTouXYWH[7] = 45;

			// Left edge and first-row top of the pause buttons (rows 70 px apart) and the continue
			// buttons (rows 100 px apart). drawStop, drawContinue, stopTouch and continueTouch all
			// rely on these same values.
			stopX = (854 - secBackImg.getWidth() >> 1) + 46;
			stopY = (480 - secBackImg.getHeight() >> 1) + 30;
			contX = (854 - secBackImg.getWidth() >> 1) + 46;
			contY = (480 - secBackImg.getHeight() >> 1) + 80;

			// Scales the 145x59 logical menu box to the screen. On a 1280x720 screen this gives
			// 1280 * 145 / 854 = 217 and 720 * 59 / 480 = 88 pixels (integer division). menuTouch
			// centres the box on actWidth / 2.
			menuTouchRectW = (short) (GameActivity.actWidth * MENURECTWIDTH / 854);
			menuTouchRectH = (short) (GameActivity.actHeight * MENURECTHEIGHT / 480);
			for (int i = 0; i < MENUCOUNT; i++) {
				menuTouchY[i] = (short) (MENUY[i] * GameActivity.actHeight / 480);
			}
			backIndex = (byte) getRandom(0, 1);
			gamestate = 4;
			// The save is read after all images are loaded. If the read fails, loadRMS falls back
			// to level 1 and the default score table.
			loadRMS();
			isSound[0] = true;
			isSound[1] = true;
			break;
		}
	}

	/**
	 * Fills the background, centres the logo image, and places the other parts at fixed offsets
	 * from it. loadingindex % 3 draws zero to two dots, so the dot count changes as each batch
	 * finishes.
	 */
	private void drawLoading() {
		int x = 854 - loadingImg[0].getWidth() >> 1;
		int y = 480 - loadingImg[0].getHeight() >> 1;
		setColor(gamepaint, 16315112);
		fillRect(buffercanvas, gamepaint, 0, 0, 854, 480);
		drawImage(buffercanvas, loadingImg[0], x, y, gamepaint, 0);
		drawImage(buffercanvas, loadingImg[1], x + 98, y + 90, gamepaint,
				0);
		drawImage(buffercanvas, loadingImg[2], x + 140, y + 98, gamepaint,
				0);
		drawImage(buffercanvas, loadingImg[3], x + 183, y + 93, gamepaint,
				0);
		for (int i = 0; i < loadingindex % 3; i++) {
			drawImage(buffercanvas, loadingImg[4], x + 227 + i * 20, y + 116,
					gamepaint, 0);
		}
	}

	/**
	 * The prompt image is drawn only on ticks where menuIndex / 3 is 0, which makes it blink. Any
	 * touch on this screen goes to openTouch.
	 */
	private void drawOpen() {
		drawImage(buffercanvas, openImg, 0, 0, gamepaint, 0);
		if (menuIndex / 3 == 0) {
			drawImage(buffercanvas, newRankImg[7], 427, 380, gamepaint,
					1);
		}
	}

	/**
	 * Lays out a 4x5 grid of 20 cells: 150 px apart horizontally and 80 px apart vertically,
	 * starting at (50, 100). Cell i*5+j is locked when its index is at least levelsavenum. For
	 * example, with levelsavenum 3, cells 0 to 2 show their numbers 1 to 3, and the other 17 show
	 * the lock images.
	 */
	private void drawMap() {
		// 绘制背景
		drawBack();
		// 绘制标题
		drawImage(buffercanvas, guanImg[0], 854 - guanImg[0].getWidth() >> 1, 50, gamepaint, 0);
		// 绘制关卡图 20关
		int x = chooseMapX;
		int y = chooseMapY;
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 5; j++) {
				if (i * 5 + j >= levelsavenum) {
					drawImage(buffercanvas, guanImg[3], j * 150 + x, y,
							gamepaint, 0);
					drawImage(buffercanvas, guanImg[5], j * 150 + 10 + x, y+10,
							gamepaint, 0);
				} else if (menuIndex / 3 == 0) {
					drawImage(buffercanvas, guanImg[1], j * 150 + x, y,
							gamepaint, 0);
					drawImage(buffercanvas, guanImg[4], j * 150 + 10 + x, y+20,
							gamepaint, 0);
					// drawRankNum draws digits leftward from its x argument, so each number ends
					// at the right edge given here.
					drawRankNum(i * 5 + j + 1, j * 150 + 10+60 + x, y+20);
				} else {
					drawImage(buffercanvas, guanImg[2], j * 150 + x, y,
							gamepaint, 0);
					drawImage(buffercanvas, guanImg[4], j * 150 + 10 + x, y+20,
							gamepaint, 0);
					drawRankNum(i * 5 + j + 1, j * 150 +10+ 60 + x, y+20);
				}

			}
			y += 80;
		}

		// 绘制返回图
		if (mapselectIndex) {
			drawImage(buffercanvas, menubackImg[3], 854
					- menubackImg[3].getWidth(), 480
					- menubackImg[3].getHeight(), gamepaint,
					0);
		} else {
			drawImage(buffercanvas, menubackImg[2], 854
					- menubackImg[2].getWidth(), 480
					- menubackImg[2].getHeight(), gamepaint,
					0);
		}
		drawImage(buffercanvas, backStrImg, 854 - backStrImg.getWidth()
				- 30, 480 - backStrImg.getHeight() - 20, gamepaint,
				0);

	}

	private void ontimerChooseMap() {
		// On this screen isKeyDown is -1 when idle, 0..19 for a tapped cell, 21 while back is held
		// and -2 once back is released. A tapped cell starts its level only when unlocked; any
		// other tap is just cleared.
		if (mapselectIndex == false && isKeyDown == -2) {
			backIndex = (byte) getRandom(0, 1);
			gamestate = 1;
			isKeyDown = -1;
		} else {
			// 选择地图模式
			if (isKeyDown >= 0 && isKeyDown != 21) {
				// Cells at or above levelsavenum are locked. Tapping one only clears isKeyDown, so
				// the player stays on the map.
				if (isKeyDown < levelsavenum) {
					lvlnum = isKeyDown;
					initPlayData();
					gamestate = 2;
				}
				isKeyDown = -1;
			}
		}
	}

	/**
	 * A row shows the pressed image while isKeyDown equals its index. The exit button and the
	 * locked-mode banner are drawn only when no overlay is up, because overlays are drawn over the
	 * menu.
	 */
	private void drawMenu() {
		drawBack();
		setColor(gamepaint, 0xFFFF00);
		for (int i = 0; i < MENUCOUNT; i++) {
			if (isKeyDown == i) {
				if (menuIndex / 3 == 0) {
					drawImage(buffercanvas, menubackImg[6], 355, MENUY[i],
							gamepaint, 0);
				} else {
					drawImage(buffercanvas, menubackImg[7], 355, MENUY[i],
							gamepaint, 0);
				}
			} else {
				if (menuIndex / 3 == 0) {
					drawImage(buffercanvas, menubackImg[0], 355, MENUY[i],
							gamepaint, 0);
				} else {
					drawImage(buffercanvas, menubackImg[1], 355, MENUY[i],
							gamepaint, 0);
				}
			}
			drawImage(buffercanvas, menustrImg[i], 854 / 2
					- menustrImg[i].getWidth() / 2, MENUY[i] + 18, gamepaint,
					0);
		}
		if (gamesecstate == 0) {
			if (isKeyDown == MENUCOUNT) {
				drawImage(buffercanvas, menubackImg[5], 854
						- menubackImg[5].getWidth(), 480
						- menubackImg[5].getHeight(), gamepaint,
						0);
			} else {
				drawImage(buffercanvas, menubackImg[4], 854
						- menubackImg[4].getWidth(), 480
						- menubackImg[4].getHeight(), gamepaint,
						0);
			}
			drawImage(buffercanvas, exitStrImg, 854 - menubackImg[4].getWidth()+20,
					480 - menubackImg[4].getHeight()+20, gamepaint,
					0);
			// The banner appears only after menu item 0 was chosen while isdemo is false; it lasts
			// as long as demoIndex counts down.
			if (!isdemo && demoIndex > 0) {
				setColor(gamepaint, 0xFFFF00, 0x88000000);
				fillRect(buffercanvas, gamepaint, 0, 220, 854, 40);
				setColor(gamepaint, 0xFF0000, 0xDD000000);
				drawString(demoStr, 854 - getStrW(demoStr, gamepaint) >> 1,
						250, buffercanvas, gamepaint);
			}
		}

	}

	private void ontimerMenu() {
		if (demoIndex > 0) {
			demoIndex--;
		}
		// The selection is acted on in the tick after release; MENUCOUNT is the exit button.
		if (isKeyDown == -2) {
			switch (menuSelectIndex) {
			case 0:
				if (isdemo) {
					chooseMode = 0;
					backIndex = (byte) getRandom(0, 1);
					gamestate = 3;
				} else {
					demoIndex = 20;
				}
				break;
			case 1:
				// Endless mode sets lvlnum to 20, which loads the level resource after the last
				// level. When GameActivity.is_ZhengBan is false, the menu only posts message 0 to
				// MyHero.info and stays where it is.
				if (GameActivity.is_ZhengBan) {
					chooseMode = 1;
					lvlnum= 20;
					initPlayData();
					gamestate = 2;
				} else {
					MyHero.info.sendEmptyMessage(0);
				}
				break;
			case 2:
				gamesecstate = 6;
				break;
			case 3:
				gamesecstate = 3;
				break;
			case 4:
				gamesecstate = 4;
				break;
			case 5:
				gamesecstate = 2;
				break;
			case MENUCOUNT:
				isexit = true;
				break;
			}
			// The click sound plays for any release, and isKeyDown goes back to -1 so this release
			// is handled once.
			sound.start(1, isSound[1], isSound[0]);
			isKeyDown = -1;
		}
	}

	/**
	 * Drawing order sets the layers: the screen first, then the current overlay over it, then the
	 * sticks (only in play with no overlay), then the exit dialog. Last, the whole buffer is
	 * scaled onto the surface canvas.
	 */
	@Override
	public void onDraw(Canvas c) {
		switch (gamestate) {
		case 0:
			drawLoading();
			break;
		case 1:
			drawMenu();
			break;
		case 2:
			drawPlay();
			break;
		case 3:
			drawMap();
			break;
		case 4:
			drawOpen();
			break;
		}
		switch (gamesecstate) {
		case 1:
			drawStop();
			break;
		case 2:
			drawAbout();
			break;
		case 3:
			drawOption();
			break;
		case 4:
			drawHelp();
			break;
		case 5:
			drawContinue();
			break;
		case 6:
			drawRank();
			break;
		case 9:
			drawNewRank();
			break;
		}
		// keyImg[0] is each stick's base at its fixed corner, and keyImg[1] is the knob at the
		// point a finger dragged it to.
		if (gamestate == 2&&gamesecstate==0) {	
			drawImage(buffercanvas, keyImg[0], key0imgx, key0imgy,
					gamepaint, 1);
			drawImage(buffercanvas, keyImg[0], key1imgx, key1imgy,
					gamepaint, 1);
			drawImage(buffercanvas, keyImg[1], key0point.x, key0point.y,
					gamepaint, 1);
			drawImage(buffercanvas, keyImg[1], key1point.x, key1point.y,
					gamepaint, 1);
		}
		// No exit dialog is drawn on the loading or opening screen, because the thread exits at
		// once when isexit is set there.
		if (isexit && !isexitdown && gamestate != 4 && gamestate != 0) {
			drawExit();
		}
		drawImage(c, bufferMap, gamepaint, GameActivity.actWidth, GameActivity.actHeight);
	}

	/**
	 * Four rows 70 px apart, in the order stopTouch handles them: resume, options, help and back
	 * to menu. Their labels come from stopImg[2] to stopImg[5], centred horizontally.
	 */
	private void drawStop() {
		int x = 854 - secBackImg.getWidth() >> 1;
		int y = 480 - secBackImg.getHeight() >> 1;
		drawImage(buffercanvas, secBackImg, x, y, gamepaint, 0);
		y = stopY;
		for (int i = 0; i < 4; i++) {
			if (menuIndex / 3 == 0) {
				drawImage(buffercanvas, stopImg[0], stopX, y, gamepaint,
						0);
			} else {
				drawImage(buffercanvas, stopImg[1], stopX, y, gamepaint,
						0);
			}
			drawImage(buffercanvas, stopImg[i+2], 854-stopImg[i+2].getWidth()>>1, y+20, gamepaint,
					0);
			y += 70;
		}
	}

	String[] aboutStr = {
			"公司名称：示例公司",
			"业务名称：稿纸英雄",
			"客服电话：000-00000000",
			"客服邮箱：support@mail.example"
			};
	/**
	 * A separate paint, so the black text color here does not change gamepaint's color for later
	 * drawing.
	 */
	Paint paint = new Paint();
	byte row = 22;
	private void drawAbout() {
		drawImage(buffercanvas, secBackImg, 854 - secBackImg.getWidth() >> 1, 480 - secBackImg.getHeight() >> 1, gamepaint, 0);
		drawImage(buffercanvas, menubackImg[2], 854
				- menubackImg[2].getWidth(), 480
				- menubackImg[2].getHeight(), gamepaint, 0);
		drawImage(buffercanvas, backStrImg, 854 - backStrImg.getWidth()
				- 30, 480 - backStrImg.getHeight() - 20, gamepaint, 0);
		paint.setColor(0xFF000000);
		for (int i=0;i<aboutStr.length;i++) {
			// Every line uses the same x, taken from the width of demoStr, so the lines are
			// left-aligned. They start at y = 150 and step 40 px, ending at 270 for the fourth
			// line.
			drawString(aboutStr[i], (854 - getStrW(demoStr, gamepaint) >> 1)-25, 250+i*40-100, buffercanvas, paint);
		}
	}
	/**
	 * Row 0 is retry (stopImg[6]) and row 1 is back to menu (stopImg[5]), 100 px apart, in the
	 * same order as continueTouch's buttons.
	 */
	private void drawContinue() {
		int x = 854 - secBackImg.getWidth() >> 1;
		int y = 480 - secBackImg.getHeight() >> 1;
		drawImage(buffercanvas, secBackImg, x, y, gamepaint, 0);
		y = contY;
		for (int i = 0; i < 2; i++) {
			if (menuIndex / 3 == 0) {
				drawImage(buffercanvas, stopImg[0], stopX, y, gamepaint,
						0);
			} else {
				drawImage(buffercanvas, stopImg[1], stopX, y, gamepaint,
						0);
			}
			if(i==0){
				drawImage(buffercanvas, stopImg[6], 854-stopImg[6].getWidth()>>1, y+20, gamepaint,
						0);
			}else{
				drawImage(buffercanvas, stopImg[5], 854-stopImg[5].getWidth()>>1, y+20, gamepaint,
						0);
			}
			y += 100;
		}
	}

	private void drawHelp() {
		drawImage(buffercanvas, helpImg, 854 - helpImg.getWidth() >> 1, 480 - helpImg.getHeight() >> 1, gamepaint, 0);
		drawImage(buffercanvas, menubackImg[2], 854
				- menubackImg[2].getWidth(), 480
				- menubackImg[2].getHeight(), gamepaint, 0);
		drawImage(buffercanvas, backStrImg, 854 - backStrImg.getWidth()
				- 30, 480 - backStrImg.getHeight() - 20, gamepaint, 0);
	}

	/**
	 * optionImg[4] is drawn over a sound icon when its flag is false. The two icons sit inside the
	 * boxes that optionTouXYWH records for touch.
	 */
	private void drawOption() {
		int x = 854 - secBackImg.getWidth() >> 1;
		int y = 480 - secBackImg.getHeight() >> 1;
		drawImage(buffercanvas, secBackImg, x, y, gamepaint, 0);
		drawImage(buffercanvas, optionImg[5], x + 82, y + 67, gamepaint, 0);
		if (menuIndex / 3 == 0) {
			drawImage(buffercanvas, optionImg[0], x + 30, y + 135, gamepaint, 0);
			drawImage(buffercanvas, optionImg[0], x + 159, y + 135, gamepaint,
					0);
		} else {
			drawImage(buffercanvas, optionImg[1], x + 30, y + 135, gamepaint, 0);
			drawImage(buffercanvas, optionImg[1], x + 159, y + 135, gamepaint,
					0);
		}
		drawImage(buffercanvas, optionImg[2], x + 50, y + 140, gamepaint, 0);
		drawImage(buffercanvas, optionImg[3], x + 182, y + 140, gamepaint, 0);
		if (isSound[0] == false) {
			drawImage(buffercanvas, optionImg[4], x + 50, y + 140, gamepaint, 0);
		}
		if (isSound[1] == false) {
			drawImage(buffercanvas, optionImg[4], x + 182, y + 140, gamepaint, 0);
		}
		drawImage(buffercanvas, optionImg[6], x + 50, y + 200, gamepaint, 0);
		drawImage(buffercanvas, optionImg[7], x + 182, y + 200, gamepaint, 0);

		drawImage(buffercanvas, menubackImg[2], 854
				- menubackImg[2].getWidth(), 480
				- menubackImg[2].getHeight(), gamepaint, 0);
		drawImage(buffercanvas, backStrImg, 854 - backStrImg.getWidth()
				- 30, 480 - backStrImg.getHeight() - 20, gamepaint, 0);
	}

	/**
	 * The left column shows the ranks 1 to 5; the right column shows rankNum in table order, each
	 * right-aligned at x = 650.
	 */
	private void drawRank() {
		int y = 50;
		int x1 = 200;
		int x2 = 600;
		drawBack();
		drawImage(buffercanvas, menustrImg[2], 854-menustrImg[2].getWidth()>>1, y, gamepaint, 0);
		y += 100;
		if (menuIndex / 3 == 0) {
			//玩家排行
			drawImage(buffercanvas, rankImg[0], x1, y, gamepaint, 0);
			//分数排行
			drawImage(buffercanvas, rankImg[0], x2, y, gamepaint, 0);
		} else {
			drawImage(buffercanvas, rankImg[1], x1, y, gamepaint, 0);
			drawImage(buffercanvas, rankImg[1], x2, y, gamepaint, 0);
		}
		drawImage(buffercanvas, rankImg[2], 210, 155, gamepaint, 0);
		drawImage(buffercanvas, rankImg[3], 610, 155, gamepaint, 0);
		y += 80;
		for (int i = 0; i < 5; i++) {
			drawRankNum(i + 1, 230, y);
			drawRankNum(rankNum[i], 650, y);
			y += 40;
		}

		drawImage(buffercanvas, menubackImg[2], 854
				- menubackImg[2].getWidth(), 480
				- menubackImg[2].getHeight(), gamepaint, 0);
		drawImage(buffercanvas, backStrImg, 854 - backStrImg.getWidth()
				- 30, 480 - backStrImg.getHeight() - 20, gamepaint, 0);
	}

	/**
	 * Draws a number from right to left, one 15 px digit at a time. For example, 305 draws 5 at x,
	 * 0 at x - 15 and 3 at x - 30. Negative values are shown as 0, and the do-while loop makes 0
	 * draw a single digit.
	 */
	private void drawRankNum(int num, int x, int y) {
		if (num < 0) {
			num = 0;
		}
		int tempnum = num % 10;
		do {
			drawImage(buffercanvas, rankNumImg[tempnum], x, y, gamepaint,
					0);
			x -= 15;
			num /= 10;
			tempnum = num % 10;
		} while (num > 0);
	}
	
	/**
	 * For the first 10 ticks it plays newRankImg[0] to [4], each for two ticks. After that it
	 * shows the finished panel with the score right-aligned near the panel's right edge and a
	 * blinking prompt.
	 */
	private void drawNewRank() {
		int x = 854 - secBackImg.getWidth() >> 1;
		int y = 480 - secBackImg.getHeight() >> 1;
		drawImage(buffercanvas, secBackImg, x, y, gamepaint, 0);
		if(newrankindex<10){
		drawImage(buffercanvas, newRankImg[newrankindex/2], x-5, y-5, gamepaint, 0);
		}else{
			drawImage(buffercanvas, newRankImg[5], x-5, y-5, gamepaint, 0);
			y+=80;
			drawImage(buffercanvas, newRankImg[6], 427, y, gamepaint, 1);
			y+=80;
			x+=secBackImg.getWidth()-50;
			drawRankScore(score, x, y);
			y += 50;
			drawImage(buffercanvas, newRankImg[8], x, y, gamepaint, 0);
			y += 50;
			if (menuIndex / 3 == 0) {
				drawImage(buffercanvas, newRankImg[7], 427, y, gamepaint, 1);
			}
		}
		
	}
	/**
	 * Same digit walk as drawRankNum, but with the larger new-record digits 34 px apart.
	 */
	private void drawRankScore(int num, int x, int y) {
		int tempnum = num % 10;
		do {
			drawImage(buffercanvas, newRankNumImg[tempnum], x, y, gamepaint,
					0);
			x -= 34;
			num /= 10;
			tempnum = num % 10;
		} while (num > 0);
	}
	/**
	 * The first touch down after the animation moves to the continue overlay, where the player can
	 * retry or go back to the menu.
	 */
	private void newRankTouch(MotionEvent event){
		if (newrankindex >= 10) {
			final int action = event.getAction();
			switch (getAction(action)) {
			case MotionEvent.ACTION_DOWN:
				gamesecstate = 5;
				sound.start(1, isSound[1], isSound[0]);
				break;
			}
		}
	}

	/**
	 * Tiles three copies of the chosen background side by side across the buffer.
	 */
	private void drawBack() {
		for (int i = 0; i < 3; i++) {
			drawImage(buffercanvas, backImg[backIndex], backImg[backIndex].getWidth() * i, 0,
					gamepaint, 0);
		}

	}

	/**
	 * Draws from back to front: background, dropped tools, hero and crosshair, hero bullets, enemy
	 * bullets, enemies, explosion, pickup popup, level-up banner, time bar and HUD, then the hint
	 * box.
	 */
	private void drawPlay() {
		drawBack();
		drawTool();
		hero.drawHero(buffercanvas, gamepaint, heroImg);
		hero.drawHeroAngle(buffercanvas, gamepaint, crossImg);
		int size = heroBulletVer.size();
		Bullet bu = null;
		for (int i = size - 1; i >= 0; i--) {
			bu = heroBulletVer.elementAt(i);
			bu.drawBullet(buffercanvas, gamepaint, bulletImg);
		}
		size = enemyBulletVer.size();
		Bullet bu2 = null;
		for (int i = size - 1; i >= 0; i--) {
			bu2 = enemyBulletVer.elementAt(i);
			bu2.drawBullet(buffercanvas, gamepaint, bulletImg);
		}

		size = enemyVer.size();
		Enemy en = null;
		for (int i = size - 1; i >= 0; i--) {
			en = enemyVer.elementAt(i);
			en.drawEnemy(buffercanvas, gamepaint, enemyImg);
		}
		if (bombframe >= 0) {
			drawImage(buffercanvas,
					bombImg[bombFrameLength[bombframe * 3]], bombXY.x,
					bombXY.y + bombFrameLength[bombframe * 3 + 2], gamepaint,
					1);
		}
		drawHasTool();
		if (lvlupY > 0) {
			drawImage(buffercanvas, lvlupImg, 854 / 2, 480 - lvlupY,
					gamepaint, 1);
		}
		//进度条
		if (chooseMode == 0) {
			// The time bar shrinks as time passes: w = (duration - playtime) * width / duration.
			// For example, level 0 lasts 700 ticks, so at playtime 350 with a 400 px image, w is
			// 200. The % 10000 strips the goal digit, so 31100 gives 1100. Clipping to w shows
			// only the left part, and gameindex / 2 alternates between images 0 and 1.
			int x = 854 - gameImg[0].getWidth() >> 1;
			int w = (levelTime[lvlnum]%10000 - playtime) * gameImg[0].getWidth()
					/ (levelTime[lvlnum]%10000);
			if (w < 0) {
				w = 0;
			} else if (w >= gameImg[0].getWidth()) {
				w = gameImg[0].getWidth();
			}
			buffercanvas.save();
			buffercanvas.clipRect(x, 0, x + w, 480);
			drawImage(buffercanvas, gameImg[gameindex / 2], 854
					- gameImg[0].getWidth() >> 1, 50, gamepaint,
					0);
			buffercanvas.restore();
		}
		drawImage(buffercanvas, menubackImg[4], 0, 0, gamepaint, 0);
		drawImage(buffercanvas, gameImg[4], 20, 15, gamepaint, 0);
		drawScore(score, 834, 50);

		// 生命数
		int x = 397 - gameImg[7].getWidth();
		int y = 470 - gameImg[7].getHeight();
		drawImage(buffercanvas, gameImg[7], x, y, gamepaint, 0);
		drawImage(buffercanvas, gameImg[2], x + 7, y + 10, gamepaint,
				0);
		drawImage(buffercanvas, gameImg[6], x + 50, y + 20, gamepaint,
				0);
		drawRankNum(hero.myLife, x+70, y + 20);

		// 炸弹数
		x = 457;
		y = 470 - gameImg[7].getHeight();
		drawImage(buffercanvas, gameImg[7], x, y, gamepaint, 0);
		drawImage(buffercanvas, gameImg[3], x+7, y + 10, gamepaint,
				0);
		drawImage(buffercanvas, gameImg[6], x+50, y + 20, gamepaint,
				0);
		drawRankNum(hero.bombNum, x+70, y + 20);
		// 画提示
		if (isDrawSup != -1) {
			y = 480 - secBackImg.getHeight() >> 1;
			drawImage(buffercanvas, secBackImg, 854 - secBackImg.getWidth()
					>> 1, y, gamepaint, 0);
			drawImage(buffercanvas, speImg[8], 854 - speImg[8].getWidth()
					>> 1, y + 20, gamepaint, 0);
			if(speID[isDrawSup]!=-1)
			drawImage(buffercanvas, speImg[speID[isDrawSup]], 854 - speImg[speID[isDrawSup]].getWidth()
					>> 1, y + 100, gamepaint, 0);
		}
		//控制暂停
		if (lvlnum>=3&&!GameActivity.is_ZhengBan&&gamesecstate==0) {
			gamesecstate = 1;
			GameActivity.handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Also draws scoreNumImg[10] at (5, 180), inside the box that shopTouch checks. Digits go
	 * leftward 12 px apart from x, and gameImg[5] is placed just left of the last digit.
	 */
	private void drawScore(int num, int x, int y) {
		drawImage(buffercanvas, scoreNumImg[10], 5, 180, gamepaint,
				0);
		int tempnum = num % 10;
		do {
			drawImage(buffercanvas, scoreNumImg[tempnum], x, y, gamepaint,
					0);
			x -= 12;
			num /= 10;
			tempnum = num % 10;
		} while (num > 0);
		drawImage(buffercanvas, gameImg[5], x - gameImg[5].getWidth(), y,
				gamepaint, 0);
	}

	/**
	 * While hero.isJa is set, only the hero advances; bullets, enemies, spawning and goal checks
	 * wait. Otherwise the order is: steer, hero, bullets (which may kill and drop tools), enemies,
	 * tool timers, spawning, contact damage, pickups, the explosion frame, and then the queued
	 * bomb tap. The touch thread only sets isbomb, so the blast runs here under the tick's lock.
	 */
	private void ontimerPlay() {
		gameindex++;
		gameindex %= 4;
		// Nothing moves while the hint overlay is up; playTouch clears it on the first touch
		// down.
		if (isDrawSup != -1) {
			return;
		}
		if (hero.isJa) {
			hero.myHeroRun(this);
		} else {
			if (lvlupY >= 0) {
				lvlupY += 10;
				if (lvlupY >= 480) {
					lvlupY = -1;
				}
			}
			if (keyleft[0] != -1) {
				setHeroDir(keyleft[0], keyleft[1]);
			}
			hero.myHeroRun(this);
			bulletRun();
			enemyRun();
			toolRun();
			if (chooseMode == 0) {
				addLevEnemy();
			} else {
				addEnemy();
			}
			hitHeroRun();
			hitTool();
			if (bombframe >= 0) {
				bombframe++;
				if (bombframe >= bombFrameLength.length / 3) {
					bombframe = -1;
				}
			}
			if (isbomb) {
				isbomb = false;
				if (hero.useBomb()) {
					// A bomb hits every enemy in a 250 px square around the tap with power 30. The
					// blast happens only if hero.useBomb() returns true.
					hitRange(bombXY.x, bombXY.y, 250, 30);
					bombframe = 0;
					sound.start(2, isSound[1], isSound[0]);
				}
			}
		}
	}

	/**
	 * Centres the blast on the hero rather than on a tapped point, and does not call
	 * hero.useBomb(). Everything else matches the tap bomb in ontimerPlay.
	 */
	public void useBomb() {
		bombXY.x = hero.heroXY.x;
		bombXY.y = hero.heroXY.y;
		hitRange(bombXY.x, bombXY.y, 250, 30);
		bombframe = 0;
		sound.start(2, isSound[1], isSound[0]);
	}

	/**
	 * Each active slot's box is centred on its stored x,y and sized by its tool image. Id 3 adds a
	 * bomb; any other id counts as a weapon pickup and arms weapon id + 1. The popup uses id + 1
	 * as its hasToolImg index, drawn over frame 0. The slot is freed at the end.
	 */
	private void hitTool() {
		for (int i = 0; i < 3; i++) {
			if (tool[i * 4 + 2] != -1) {

				int x = tool[i * 4] - toolImg[tool[i * 4 + 2]].getWidth() / 2;
				int y = tool[i * 4 + 1] - toolImg[tool[i * 4 + 2]].getHeight()
						/ 2;
				int w = toolImg[tool[i * 4 + 2]].getWidth();
				int h = toolImg[tool[i * 4 + 2]].getHeight();
				if (GameInfo
						.isHit(
								x,
								y,
								w,
								h,
								hero.heroXY.x - MyHero.heroHitToolWH[0] / 2,
								hero.heroXY.y - MyHero.heroHitToolWH[1] / 2,
								MyHero.heroHitToolWH[0],
								MyHero.heroHitToolWH[1])) {
					if (tool[i * 4 + 2] == 3) {
						hero.bombNum++;
					} else {
						hastoolnum++;
						hero.setWeapons((byte) (tool[i * 4 + 2] + 1));
					}
					hastoolXY[0] = tool[i * 4];
					hastoolXY[1] = tool[i * 4 + 1];
					hastoolY = 0;
					hastoolid = (byte) (tool[i * 4 + 2] + 1);
					sound.start(1, isSound[1], isSound[0]);
					tool[i * 4 + 2] = -1;
				}
			}
		}
	}

	/**
	 * Common.toolnum[id] is a list of {time, tool number} rows used in order. A direct kill drops
	 * the next row once playtime reaches that row's time, storing the tool number minus 1 as the
	 * image index. For example, the row {300, 2} makes the first kill after tick 300 drop
	 * toolImg[1]. If all three slots are busy, the row waits for a later kill.
	 */
	private void addTool(int x, int y, int time, int id) {
		if (toolIndex >= Common.toolnum[id].length) {
			return;
		}
		if (time >= Common.toolnum[id][toolIndex][0]) {
			for (int i = 0; i < 3; i++) {
				if (tool[i * 4 + 2] == -1) {
					tool[i * 4] = (short) x;
					tool[i * 4 + 1] = (short) y;
					tool[i * 4 + 2] = (short) (Common.toolnum[id][toolIndex][1] - 1);
					tool[i * 4 + 3] = 0;
					toolIndex++;
					break;
				}
			}
		}
	}

	private void drawTool() {
		for (int i = 0; i < 3; i++) {
			if (tool[i * 4 + 2] != -1) {
				// A tool is drawn steadily for its first 80 ticks, then only on even ticks so it
				// blinks, until toolRun removes it at 100. The toolImg[4] marker 40 px above it
				// blinks the whole time.
				if (tool[i * 4 + 3] < 80 || tool[i * 4 + 3] % 2 == 0) {
					drawImage(buffercanvas, toolImg[tool[i * 4 + 2]],
							tool[i * 4], tool[i * 4 + 1], gamepaint,
							1);
				}
				if (tool[i * 4 + 3] % 2 == 0) {
					drawImage(buffercanvas, toolImg[4], tool[i * 4],
							tool[i * 4 + 1] - 40, gamepaint,
							1);
				}
			}
		}
	}

	private void drawHasTool() {
		if (hastoolid > 0) {
			drawImage(buffercanvas, hasToolImg[0], hastoolXY[0],
					hastoolXY[1] + hastoolY, gamepaint, 1);
			drawImage(buffercanvas, hasToolImg[hastoolid], hastoolXY[0],
					hastoolXY[1] + hastoolY, gamepaint, 1);
		}
	}

	private void toolRun() {
		if (hastoolid > 0) {
			hastoolY -= 10;
			if (hastoolY <= -60) {
				hastoolY = 0;
				hastoolid = -1;
			}
		}
		// Each dropped tool stays for 100 ticks (about 5 s) unless it is picked up first.
		for (int i = 0; i < 3; i++) {
			if (tool[i * 4 + 2] != -1) {
				tool[i * 4 + 3]++;
				if (tool[i * 4 + 3] >= 100) {
					tool[i * 4 + 2] = -1;
				}
			}
		}
	}

	/**
	 * Damage from contact is checked only while hero.getHit() is true. The break stops after the
	 * first enemy that touches, so the hero loses at most one life per tick. When setLife(-1)
	 * reports death, level mode shows the fail overlay, while endless mode lets setRankNum decide
	 * between a new record and failure.
	 */
	private void hitHeroRun() {
		int size = enemyVer.size();
		Enemy en;
		if (hero.getHit()) {
			for (int i = size - 1; i >= 0; i--) {
				en = enemyVer.elementAt(i);
				
				if (en.canHit() && isHit(
								hero.heroXY.x - MyHero.heroWH[0] / 2,
								hero.heroXY.y - MyHero.heroWH[1] / 2,
								MyHero.heroWH[0], MyHero.heroWH[1], en.enemyXY.x
										- Enemy.enemyWH[en.enemyIndex][0] / 2,
								en.enemyXY.y
										- Enemy.enemyWH[en.enemyIndex][1] / 2,
								Enemy.enemyWH[en.enemyIndex][0],
								Enemy.enemyWH[en.enemyIndex][1])) {
					if (hero.setLife(-1)) {
						if(chooseMode == 0){
							secindex = 0;
							gamesecstate = 8;
							sound.start(11, isSound[1], isSound[0]);
						}else{
							setRankNum();
						}
					} else {
						sound.start(5, isSound[1], isSound[0]);
					}
					break;
				}

			}
		}

	}

	/**
	 * Rows of four shorts read by readLevelFile: spawn tick, enemy type, path direction and
	 * formation. levelsIndex is the first row not yet passed; the spawn loops assume the rows are
	 * sorted by tick.
	 */
	private static short[][] levelsData = null;
	private static short levelsIndex = 0;
	/**
	 * Cells below this index are playable. It starts at 1, and clearing the last level returns to
	 * map select.
	 */
	private static byte levelsavenum = 1;//已通关卡
	/**
	 * 0 to 19 selects a level on the map; 20 means endless mode.
	 */
	private static byte lvlnum = 0;
	//游戏当前关卡所用时间
	private static int playtime = 0;
	// 特殊武器
	private static boolean isbomb = false;
	private static Point bombXY = new Point();

	/**
	 * Endless mode spawning. Rows whose tick equals playtime spawn now, and the loop returns at
	 * the first row that is still in the future. Direction 0 runs top to bottom, 1 bottom to top,
	 * 2 left to right and anything else right to left. For example, rand1 = 100 with direction 0
	 * starts at (100, -20) and heads to (154, 500).
	 */
	private void addEnemy() {
		playtime++;
		for (int i = levelsIndex; i < levelsData.length; i++) {
			levelsIndex = (short) i;
			if (playtime < levelsData[i][0]) {
				return;
			} else if (playtime == levelsData[i][0]) {
				// 计算该怪物的出现路径
				int x, y, x1, y1;
				int rand1 = getRandom(0, 854);
				switch (levelsData[i][2]) {
				case 0:
					x = rand1 % 854;
					x1 = rand1 % 800 + 54;
					y = -20;
					y1 = 500;
					break;
				case 1:
					x = rand1 % 854;
					x1 = rand1 % 800 + 54;
					y = 500;
					y1 = -20;
					break;
				case 2:
					x = -20;
					x1 = 874;
					y = rand1 % 480;
					y1 = rand1 % 400 + 80;
					break;
				default:
					x = 874;
					x1 = -20;
					y = rand1 % 480;
					y1 = rand1 % 400 + 80;
					break;
				}
				// Enemy type 5 ignores the direction: it appears at a random point inside the
				// screen, 50 px from the edges, with (-100, -100) as its target.
				if (levelsData[i][1] == 5) {
					x = rand1 % 754 + 50;
					y = rand1 % 380 + 50;
					x1 = -100;
					y1 = -100;
				}
				// Formations: 0 is one enemy; 1 is a plus shape of five, 60 px apart; 2 is a
				// horizontal line of three; 3 a horizontal line of five; 4 a vertical line of
				// three; 5 a vertical line of five. In each case the centre enemy is added last.
				switch (levelsData[i][3]) {
				case 0:
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]), x,
							y, x1, y1));
					break;
				case 1:
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]),
							x - 60, y, x1 - 60, y1));
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]), x,
							y - 60, x1, y1 - 60));
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]),
							x + 60, y, x1 + 60, y1));
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]), x,
							y + 60, x1, y1 + 60));
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]), x,
							y, x1, y1));
					break;
				case 2:
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]),
							x - 60, y, x1 - 60, y1));
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]),
							x + 60, y, x1 + 60, y1));
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]), x,
							y, x1, y1));
					break;
				case 3:
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]),
							x - 60, y, x1 - 60, y1));
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]),
							x - 120, y, x1 - 120, y1));
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]),
							x + 60, y, x1 + 60, y1));
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]),
							x + 120, y, x1 + 120, y1));
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]), x,
							y, x1, y1));
					break;
				case 4:
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]), x,
							y - 60, x1, y1 - 60));
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]), x,
							y + 60, x1, y1 + 60));
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]), x,
							y, x1, y1));
					break;
				case 5:
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]), x,
							y - 60, x1, y1 - 60));
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]), x,
							y - 120, x1, y1 - 120));
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]), x,
							y + 60, x1, y1 + 60));
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]), x,
							y + 120, x1, y1 + 120));
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]), x,
							y, x1, y1));
					break;
				}
			}
		}

		// This is reached only when the loop finishes without returning, that is, once the last
		// row's tick has passed. Resetting both values replays the whole wave list, so endless
		// mode never runs out of enemies.
		if (levelsIndex >= levelsData.length - 1) {
			levelsIndex = 0;
			playtime = 0;
		}
	}
	
	// 各关时长；大于 10000 时万位为过关条件类型，其余为时长
	private final int[] levelTime = { 700, 750, 800, 850, 10900, 1000, 31100, 1200, 1300, 51400, 1500, 31600, 1700,
			41800, 1900, 22000, 2100, 32200, 2300, 22400 };

	/**
	 * Kills that count toward the current level's goal. setKillNum adds to it and initPlayData
	 * clears it.
	 */
	private static int levelkillenemynum=0;

	/**
	 * levelTime values above 10000 carry a goal type in the ten-thousands digit; for example,
	 * 31100 means type 3 over 1100 ticks. At the time limit the goal is checked: 1 needs 30 kills
	 * of enemy 0, 2 needs no enemy 6 alive, 3 needs no enemy 1 alive and no weapon pickup, 4 needs
	 * 100 kills of any enemy, and 5 needs no enemy 4 alive. Passing shows the clear overlay;
	 * failing shows the fail overlay.
	 */
	private void addLevEnemy() {
		playtime++;
		if(levelTime[lvlnum]>10000){
			if(playtime>=levelTime[lvlnum]%10000){
				playtime = levelTime[lvlnum]%10000;
				boolean isok = false;
				switch(levelTime[lvlnum]/10000){
				case 1:
					if(levelkillenemynum>=30)isok = true;
					break;
				case 2:
					isok = true;
					for(int i=0;i<enemyVer.size();i++){
						Enemy en = enemyVer.elementAt(i);
						if(en.enemyIndex == 6){
						     isok = false;
						     break;
						}
					}
					break;
				case 3:
					isok = true;
					for(int i=0;i<enemyVer.size();i++){
						Enemy en = enemyVer.elementAt(i);
						if(en.enemyIndex == 1){
							isok = false;
							break;
						}  
					}
					if(hastoolnum>0){
						isok = false;
					}
					break;
				case 4:
					if(levelkillenemynum>=100)isok = true;
					break;
				case 5:
					isok = true;
					for(int i=0;i<enemyVer.size();i++){
						Enemy en = enemyVer.elementAt(i);
						if(en.enemyIndex == 4){
							isok = false;
							break;
						}  
					}
					break;
				}
				if(isok){
					gamesecstate = 7;
					secindex = 0;
					sound.start(10, isSound[1], isSound[0]);
					return;
				}else{
					secindex = 0;
					gamesecstate = 8;
					sound.start(11, isSound[1], isSound[0]);		
					return;
				}
			}
		}else{
			// A plain level clears once its time is up and the screen is empty. Holding playtime
			// at the limit means rows timed later never spawn while the last enemies are finished
			// off.
			if(playtime>=levelTime[lvlnum]){
				if(enemyVer.isEmpty()){
				     gamesecstate = 7;
				     return;
				}
				playtime = levelTime[lvlnum];
			}
		}
		for (int i = levelsIndex; i < levelsData.length; i++) {
			levelsIndex = (short) i;
			if (playtime < levelsData[i][0]) {
				return;
			} else if (playtime == levelsData[i][0]) {
				// 计算该怪物的出现路径
				int x, y, x1, y1;
				int rand1 = getRandom(0, 854);
				switch (levelsData[i][2]) {
				case 0:
					x = rand1 % 854;
					x1 = rand1 % 800 + 54;
					y = -20;
					y1 = 500;
					break;
				case 1:
					x = rand1 % 854;
					x1 = rand1 % 800 + 54;
					y = 500;
					y1 = -20;
					break;
				case 2:
					x = -20;
					x1 = 874;
					y = rand1 % 480;
					y1 = rand1 % 400 + 80;
					break;
				default:
					x = 874;
					x1 = -20;
					y = rand1 % 480;
					y1 = rand1 % 400 + 80;
					break;
				}
				// Same spawning as addEnemy, except that type 5 targets (-20, -20) and the rows do
				// not wrap after the last one.
				if (levelsData[i][1] == 5) {
					x = rand1 % 754 + 50;
					y = rand1 % 380 + 50;
					x1 = -20;
					y1 = -20;
				}
				switch (levelsData[i][3]) {
				case 0:
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]), x,
							y, x1, y1));
					break;
				case 1:
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]),
							x - 60, y, x1 - 60, y1));
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]), x,
							y - 60, x1, y1 - 60));
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]),
							x + 60, y, x1 + 60, y1));
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]), x,
							y + 60, x1, y1 + 60));
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]), x,
							y, x1, y1));
					break;
				case 2:
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]),
							x - 60, y, x1 - 60, y1));
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]),
							x + 60, y, x1 + 60, y1));
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]), x,
							y, x1, y1));
					break;
				case 3:
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]),
							x - 60, y, x1 - 60, y1));
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]),
							x - 120, y, x1 - 120, y1));
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]),
							x + 60, y, x1 + 60, y1));
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]),
							x + 120, y, x1 + 120, y1));
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]), x,
							y, x1, y1));
					break;
				case 4:
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]), x,
							y - 60, x1, y1 - 60));
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]), x,
							y + 60, x1, y1 + 60));
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]), x,
							y, x1, y1));
					break;
				case 5:
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]), x,
							y - 60, x1, y1 - 60));
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]), x,
							y - 120, x1, y1 - 120));
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]), x,
							y + 60, x1, y1 + 60));
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]), x,
							y + 120, x1, y1 + 120));
					enemyVer.addElement(new Enemy((byte) (levelsData[i][1]), x,
							y, x1, y1));
					break;
				}
			}
		}
	}

	private static int score = 0;

	/**
	 * Resets everything for the current lvlnum, so both the map screen and retry use it to start a
	 * level. It reads keyImg sizes, so it needs the loading steps to have run first. The hero is
	 * placed at 427,240, the middle of the 854x480 space, and the score always restarts at 0.
	 */
	private void initPlayData() {
		heroBulletVer.removeAllElements();
		enemyBulletVer.removeAllElements();
		enemyVer.removeAllElements();
		score = 0;
		hero.initData(427, 240, 2, 3, 0);
		hero.isJa = false;
		// The two stick bases are centred on points half an image in from the bottom-left and
		// bottom-right corners.
		key0imgx = keyImg[0].getWidth() / 2;
		key0imgy = 480 - keyImg[0].getHeight() / 2;
		key1imgx = 854 - keyImg[0].getWidth() / 2;
		key1imgy = key0imgy;
		resetKey0Point();
		resetKey1Point();
		pointID[0] = -1;
		pointID[1] = -1;
		playtime = 0;
		levelsIndex = 0;
		isbomb = false;
		bombXY.x = 0;
		bombXY.y = 0;
		gamesecstate = 0;
		levelkillenemynum = 0;
		// The level file is a raw resource: level n reads R.raw.lev01 + n, and endless mode (lvlnum
		// 20) reads the id after the last level.
		readLevelFile(act, R.raw.lev01 + lvlnum);
		for (int i = 0; i < tool.length; i++) {
			tool[i] = -1;
		}
		toolIndex = 0;
		hastoolid = -1;
		hero.setWeapons(MyHero.WEAPONS_NONE);
		hastoolnum = 0;
		// The hint shows only on goal levels. The lvlnum < 20 test keeps endless mode (20) from
		// reading past the 20 entries of levelTime.
		if(lvlnum<20&&levelTime[lvlnum]>10000){
		isDrawSup = lvlnum;
		}
		keyleft[0] = -1;
		keyleft[1] = -1;
	}

	
	/**
	 * Clearing keyleft here also stops ontimerPlay from steering the hero.
	 */
	private void resetKey0Point() {
		key0point.x = key0imgx;
		key0point.y = key0imgy;
		pointID[0] = -1;
		keyleft[0] = -1;
		keyleft[1] = -1;
	}

	private void resetKey1Point() {
		key1point.x = key1imgx;
		key1point.y = key1imgy;
		pointID[1] = -1;
	}

	/**
	 * The bullet is created at the given point. The shot sound depends on the bullet type: types 0
	 * and 3 share sound 3.
	 */
	public void addHeroBullet(byte bulletID, Point xy, int angle) {//bulletID 是子弹id 	//angle 角度
		Bullet bu = new Bullet(xy.x, xy.y, angle, bulletID);
		heroBulletVer.addElement(bu);
		switch (bu.bulletID) {
		case 0:
		case 3:
			sound.start(3, isSound[1], isSound[0]);
			break;
		case 1:
			sound.start(6, isSound[1], isSound[0]);
			break;
		case 2:
			sound.start(7, isSound[1], isSound[0]);
			break;
		}
	}

	/**
	 * The spawn point is shifted by MyHero.bulletx, whose row is chosen in 10-degree steps; for
	 * example, angle 125 uses row 12.
	 */
	public void addEnemyBullet(byte bulletID, Point xy, int angle) {
		int tmpx = xy.x + MyHero.bulletx[angle / 10][0];
		int tmpy = xy.y + MyHero.bulletx[angle / 10][1];
		Bullet bu = new Bullet(tmpx, tmpy, angle, bulletID);
		enemyBulletVer.addElement(bu);
		sound.start(4, isSound[1], isSound[0]);
	}

	/**
	 * Hero bullets move 30 px per tick, but collisions are tested at every 1 px step along that
	 * path, so a bullet cannot pass over a small enemy between ticks. sineTimes65536 and
	 * cosineTimes65536 return fixed-point values, and >> 16 scales them back; for example, angle 0
	 * with j = 10 moves x by 10. Both lists are walked backward so removals do not shift entries
	 * not yet visited.
	 */
	private void bulletRun() {
		int size = heroBulletVer.size();
		Bullet bu, bu2;
		boolean isdie = false;
		for (int i = size - 1; i >= 0; i--) {
			isdie = false;
			bu = heroBulletVer.elementAt(i);
			if (!bu.isdie) {
				int sinb = sineTimes65536(bu.angle);
				int cosb = cosineTimes65536(bu.angle);
				int x1, y1;
				boolean istmp;
				for (int j = 1; j <= 30; j++) {
					x1 = bu.XY.x + (j * cosb >> 16);
					y1 = bu.XY.y + (j * sinb >> 16);
					int size2 = enemyVer.size();
					boolean isRangeHit = false;
					Enemy en = null;
					for (int k = size2 - 1; k >= 0; k--) {
						en = enemyVer.elementAt(k);
						if (en.hastohit()
								&& GameInfo
										.isHit(
												x1
														- Bullet.bulletWH[bu.bulletID][0]
														/ 2,
												y1
														- Bullet.bulletWH[bu.bulletID][1]
														/ 2,
												Bullet.bulletWH[bu.bulletID][0],
												Bullet.bulletWH[bu.bulletID][1],
												en.enemyXY.x
														- Enemy.enemyWH[en.enemyIndex][0]
														/ 2,
												en.enemyXY.y
														- Enemy.enemyWH[en.enemyIndex][1]
														/ 2,
												Enemy.enemyWH[en.enemyIndex][0],
												Enemy.enemyWH[en.enemyIndex][1])) {
							// 范围攻击子弹，命中后造成范围伤害
							if (Bullet.isRange[bu.bulletID]) {
								// A range bullet deals no direct damage. It stops here, and
								// hitRange then hurts every enemy in a 120 px square around the
								// impact, always with bulletPower[2].
								isRangeHit = true;
								// A true return from setLife is treated as a kill below. Only
								// kills made here go through addTool, so only direct hits can drop
								// tools.
								sound.start(8, isSound[1], isSound[0]);
							} else {
								istmp = en.setLife(Bullet.bulletPower[bu.bulletID]);
								if (istmp) {
									setKillNum(en.enemyIndex);
									en.setState((byte) 1);
									// Endless mode uses tool table 20. Only direct kills drop
									// tools; kills by hitRange do not.
									addTool(en.enemyXY.x, en.enemyXY.y,
											playtime, chooseMode==1?20:lvlnum);// 掉落道具
									score += Enemy.enemyScore[en.enemyIndex];
									sound.start(5, isSound[1], isSound[0]);
								}
								enemyVer.setElementAt(en, k);
							}
							// The bullet stops at the impact point and is marked dead; dieRun then
							// plays its ending on later ticks before it is removed.
							bu.XY.x = x1;
							bu.XY.y = y1;
							bu.isdie = true;
							heroBulletVer.setElementAt(bu, i);
							isdie = true;
							break;
						}
					}
					if (isRangeHit) {
						hitRange(x1, y1, 120, Bullet.bulletPower[2]);
					}
					if (isdie)
						break;
				}
				if (!isdie) {
					int x = bu.XY.x + (cosb * 30 >> 16);
					int y = bu.XY.y + (sinb * 30 >> 16);
					// A bullet that would leave the 854x480 area after its full 30 px step is
					// removed.
					if (x >= 0 && x <= 854 && y >= 0 && y <= 480) {// 在范围内继续飞行
						bu.XY.x = x;
						bu.XY.y = y;
						heroBulletVer.setElementAt(bu, i);
					} else
						// 超出屏幕
						heroBulletVer.removeElementAt(i);
				}
			} else if (bu.dieRun())
				heroBulletVer.removeElementAt(i);
		}

		// Enemy bullets move 5 px per tick and are tested at each 1 px step against the hero,
		// always using bullet box 3 whatever their type. A fatal hit returns at once, so the
		// remaining bullets are not moved this tick.
		size = enemyBulletVer.size();
		for (int i = size - 1; i >= 0; i--) {
			isdie = false;
			bu2 = enemyBulletVer.elementAt(i);
			int sinb = sineTimes65536(bu2.angle);
			int cosb = cosineTimes65536(bu2.angle);
			for (int j = 1; j <= 5; j++) {
				int x1 = bu2.XY.x + (j * cosb >> 16);
				int y1 = bu2.XY.y + (j * sinb >> 16);
				if (hero.getHit()
						&& isHit(
								x1 - Bullet.bulletWH[3][0] / 2,
								y1 - Bullet.bulletWH[3][1] / 2,
								Bullet.bulletWH[3][0],
								Bullet.bulletWH[3][1],
								hero.heroXY.x - MyHero.heroWH[0] / 2,
								hero.heroXY.y - MyHero.heroWH[1] / 2,
								MyHero.heroWH[0],
								MyHero.heroWH[1])) {
					if (hero.setLife(-1)) {
						if(chooseMode == 0){
							secindex = 0;
							gamesecstate = 8;
						}else{
							setRankNum();
						}
						return;
					} else {
						// 受到攻击时效果
						sound.start(5, isSound[1], isSound[0]);
						// A non-fatal hit uses up the bullet. The tick after the loop removes it
						// instead of moving it.
						isdie = true;
						break;
					}
				}
			}
			if (isdie) {
				enemyBulletVer.removeElementAt(i);
			} else {
				int x = bu2.XY.x + (cosb * 5 >> 16);
				int y = bu2.XY.y + (sinb * 5 >> 16);
				// Enemy bullets are kept while inside a margin 20 px beyond each screen edge, that
				// is, x from -20 to 874 and y from -20 to 500.
				if (x >= -40 + 20 && x <= 854 + 40 - 20 && y >= -40 + 20
						&& y <= 480 + 40 - 20) {
					// 在范围内继续飞行
					bu2.XY.x = x;
					bu2.XY.y = y;
					enemyBulletVer.setElementAt(bu2, i);
				} else
					// 超出屏幕
					enemyBulletVer.removeElementAt(i);
			}

		}

	}

	/**
	 * Does nothing in endless mode or on plain levels. For goal types 1, 2, 3 and 5, only the
	 * enemy type named by that goal counts; type 4 counts every kill.
	 */
	private void setKillNum(byte index){//统计过关所需的击杀数
		if(chooseMode ==1 ||  levelTime[lvlnum]<10000)return;
		switch(levelTime[lvlnum]/10000){
		case 1:
			if(index == 0)levelkillenemynum++;
			break;
		case 2:
			if(index == 6)levelkillenemynum++;
			break;
		case 3:
			if(index == 1)levelkillenemynum++;
			break;
		case 4:
			levelkillenemynum++;
			break;
		case 5:
			if(index == 4)levelkillenemynum++;
			break;
		}
	}
	/**
	 * Enemies that report isDisa are dropped first. The rest move toward the hero; an enemy whose
	 * SPEEDDIR entry is 0 is removed once its box contains its enemyMoveXY point.
	 */
	public void enemyRun() {
		int size = enemyVer.size();
		Enemy en;
		for (int i = size - 1; i >= 0; i--) {
			en = enemyVer.elementAt(i);
			if (en.isDisa()) {
				enemyVer.removeElementAt(i);
			} else {
				en.enemyRun(hero.heroXY, this);
				if (Enemy.SPEEDDIR[en.enemyIndex] == 0
						&& isHit(
								en.enemyMoveXY.x,
								en.enemyMoveXY.y,
								en.enemyXY.x - Enemy.enemyWH[en.enemyIndex][0]
										/ 2,
								en.enemyXY.y - Enemy.enemyWH[en.enemyIndex][1]
										/ 2,
								Enemy.enemyWH[en.enemyIndex][0],
								Enemy.enemyWH[en.enemyIndex][1])) {
					enemyVer.removeElementAt(i);
				} else {
					enemyVer.setElementAt(en, i);
				}
			}
		}
	}

	/**
	 * keyleft[0] is the left knob's angle and keyleft[1] its distance from the base. Both are -1
	 * while the stick is released, and ontimerPlay steers only when keyleft[0] is not -1.
	 */
	private static int[] keyleft = new int[2];

	private void setHeroDir(int angle, int len) {
		hero.setDirAngle(angle, len);
	}

	/**
	 * The square has side range; for example, a bomb at (400, 200) with range 250 covers x from
	 * 275 to 525 and y from 75 to 325.
	 */
	private void hitRange(int x, int y, int range, int power) {

		// Hits every hittable enemy overlapping a square of side range centred on x, y. Kills
		// score and count toward the goal but drop no tool.
		int size = enemyVer.size();
		Enemy en;
		for (int i = size - 1; i >= 0; i--) {
			en = enemyVer.elementAt(i);
			if (en.hastohit()
					&& isHit(
							x - range / 2,
							y - range / 2,
							range,
							range,
							en.enemyXY.x - Enemy.enemyWH[en.enemyIndex][0] / 2,
							en.enemyXY.y - Enemy.enemyWH[en.enemyIndex][1] / 2,
							Enemy.enemyWH[en.enemyIndex][0],
							Enemy.enemyWH[en.enemyIndex][1])) {
				if (en.setLife(power)) {
					setKillNum(en.enemyIndex);
					en.setState((byte) 1);
					score += Enemy.enemyScore[en.enemyIndex];
					sound.start(5, isSound[1], isSound[0]);
				}else{
					enemyVer.setElementAt(en, i);
				}
			}
		}
	}

	/**
	 * Finds the first entry the score beats, inserts the score there, shifts the rest down and
	 * drops the last entry. For example, 1000,900,800,700,600 with a score of 850 becomes
	 * 1000,900,850,800,700. Ties do not enter, because the test is strict. A new entry shows the
	 * clear overlay, which then saves and shows the new-record panel; otherwise the fail overlay
	 * shows.
	 */
	private void setRankNum() {
		int num = -1;
		for (int i = 0; i < 5; i++) {
			if (rankNum[i] < score) {
				num = i;
				break;
			}
		}
		if (num != -1) {
			int tmp = rankNum[num];
			rankNum[num] = score;
			for (int i = num + 1; i < 5; i++) {// 固定5个
				int temp = rankNum[i];
				rankNum[i] = tmp;
				tmp = temp;
			}
			secindex = 0;
			gamesecstate = 7;
			sound.start(9, isSound[1], isSound[0]);
		} else {
			secindex = 0;
			gamesecstate = 8;
			sound.start(11, isSound[1], isSound[0]);
		}
	}
	//保存游戏存档
	public void saveRMS() {
		// The layout is 21 bytes: levelsavenum, then five 4-byte scores, followed by two booleans
		// and the hero's bomb count as an int. loadRMS reads the fields back in this same order.
		byte[] gamerms = new byte[21];
		gamerms[0] = levelsavenum;
		int index = 1;
		for (int i = 0; i < 5; i++) {
			// Each score is stored low byte first; for example, 1000 (0x3E8) is stored as E8 03 00
			// 00.
			gamerms[index + 3] = (byte) ((rankNum[i] >> 24) & 0xff);
			gamerms[index + 2] = (byte) ((rankNum[i] >> 16) & 0xff);
			gamerms[index + 1] = (byte) ((rankNum[i] >> 8) & 0xff);
			gamerms[index + 0] = (byte) ((rankNum[i]) & 0xff);
			index += 4;
		}
		FileOutputStream fos = null;
		try {
			fos = act.openFileOutput(Common.saveStr, Activity.MODE_PRIVATE);
		} catch (Exception e) {
		}
		DataOutputStream dos = new DataOutputStream(fos);
		try {
			dos.write(gamerms);
			dos.writeBoolean(GameActivity.is_ZhengBan);
			dos.writeBoolean(GameActivity.is_LB);
			dos.writeInt(hero.bombNum);
			dos.close();
			fos.close();
		} catch (Exception e) {
			System.out.println("writeInt 出错");
		}
	}

	//存档读取
	public void loadRMS() {
		// Any failure while reading, such as a missing file on first run, sets levelsavenum to 1
		// and the ranks to 1000, 900, 800, 700, 600 ((5 - i) * 100 + 500), and the rest of the
		// record is skipped.
		byte[] gamerms = new byte[21];
		FileInputStream in = null;
		try {
			in = act.openFileInput(Common.saveStr);
		} catch (Exception e) {
			System.out.println("FileInputStream 出错");
		}
		DataInputStream dis = new DataInputStream(in);
		try {
			dis.read(gamerms);
			GameActivity.is_ZhengBan = dis.readBoolean();
			GameActivity.is_LB = dis.readBoolean();
			hero.bombNum = dis.readInt();
			in.close();
			dis.close();
		} catch (Exception e) {
			levelsavenum = 1;
			for (int i = 0; i < 5; i++) {
				rankNum[i] = (5 - i) * 100+500;
			}
			return;
		}

		levelsavenum = gamerms[0];
		int index = 1;
		for (int i = 0; i < 5; i++) {
			// Java bytes are signed, so the lower three bytes are masked before OR-ing them
			// together. For example, E8 03 00 00 gives 0x300 | 0xE8 = 1000; without the & 0xff,
			// the byte E8 would sign-extend to -24 and corrupt the value.
			rankNum[i] = (gamerms[index + 3] << 24) | ((gamerms[index + 2]<< 16)&0xff0000)
					| ((gamerms[index + 1] << 8)&0xff00) | ((gamerms[index]) & 0xff);
			index += 4;
		}
	}

	/**
	 * Removes the pointer index bits, then folds the pointer events onto the basic ones:
	 * ACTION_POINTER_DOWN (5) becomes 0, treated as a down, and ACTION_POINTER_UP (6) becomes 1,
	 * treated as an up. MOVE stays 2.
	 */
	private int getAction(int action) {
		return (action & MotionEvent.ACTION_MASK) % 5;
	}

	private void playTouch(MotionEvent event) {
		final int action = event.getAction();
		// While a hint is up, the first touch down only dismisses it; the same touch neither
		// steers nor places a bomb.
		if (isDrawSup != -1) {
			if (getAction(action) == 0) {
				isDrawSup = -1;
			}
		} else {
			if (event.getPointerCount() == 1) {
				playTouchCount1(event);
			} else {
				playTouchCount2(event);
			}
			// The shop box (0, 180, 72, 80) is checked on every event, single or multi touch.
			shopTouch(event);
		}
	}

	/**
	 * The box (0, 180, 72, 80) is in 854x480 space. Hitting it posts message 1 to
	 * GameActivity.handler and opens the pause overlay.
	 */
	private void shopTouch(MotionEvent event) {//暂停触屏
		int action = event.getAction();
		final int x = (int) (event.getX() * 854.0F / GameActivity.actWidth);
		final int y = (int) (event.getY() * 480.0F / GameActivity.actHeight);
		switch (getAction(action)) {
		case MotionEvent.ACTION_DOWN:
			if (isHit(x, y, 0, 180, 72, 80)) {
				GameActivity.handler.sendEmptyMessage(1);
				gamesecstate = 1;
			}
			break;
		}
	}

	/**
	 * Handles a single finger. A down inside the left stick's round area starts steering, and a
	 * down inside the right stick's area aims. The top-left 152x100 box pauses. Anywhere other
	 * than the stick squares and the shop box queues a bomb at the touch point. Lifting the finger
	 * resets both sticks and stops the hero.
	 */
	private void playTouchCount1(MotionEvent event) {
		int action = event.getAction();
		final int x = (int) (event.getX() * 854.0F / GameActivity.actWidth);
		final int y = (int) (event.getY() * 480.0F / GameActivity.actHeight);
		switch (getAction(action)) {
		case MotionEvent.ACTION_DOWN:
			if (isHitRound(x, y, KEY1ROUND, key0imgx, key0imgy,
					KEY0ROUND)) {// 圆形范围内。
				key0point.x = x;
				key0point.y = y;
				int angle = getAngle(x - key0imgx, y - key0imgy);
				int herolen = getXYlength(x, y, key0imgx, key0imgy);
				keyleft[0] = angle;
				keyleft[1] = herolen;
				pointID[0] = (byte) event.getPointerId(0);
			} else if (isHitRound(x, y, KEY1ROUND, key1imgx,
					key1imgy, KEY0ROUND)) {// 圆形范围内。
				key1point.x = x;
				key1point.y = y;
				int angle = getAngle(x - key1imgx, y - key1imgy);
				hero.setHeroAngle(angle);
				pointID[1] = (byte) event.getPointerId(0);
			} else if (isHit(x, y, 0, 0, 152, 100)) {
				gamesecstate = 1;
			} else if (isHit(x, y, 0, 480 - keyImg[0].getHeight(),
					keyImg[0].getWidth(), keyImg[0].getHeight())
					|| isHit(x, y, 854 - keyImg[0].getWidth(), 480
							- keyImg[0].getHeight(), keyImg[0].getWidth(),
							keyImg[0].getHeight())
					|| isHit(x, y, 0, 180, 72, 80)) {
				// 按键区域内不放炸弹
			} else {
				isbomb = true;
				bombXY.x = x;
				bombXY.y = y;
			}

			break;
		case MotionEvent.ACTION_UP:
			resetKey0Point();
			resetKey1Point();
			hero.setHeroDir(MyHero.DIR_NONE, 0); // 角色方向
			break;
		case MotionEvent.ACTION_MOVE:
			// With a single pointer, a move drives the left stick if it is held and otherwise the
			// right one. A drag beyond the round area is pulled back onto its edge by getRoundXY.
			if (pointID[0] != -1) {
				if (isHitRound(x, y, KEY1ROUND, key0imgx,
						key0imgy, KEY0ROUND)) {// 圆形范围内。
					key0point.x = x;
					key0point.y = y;
				} else {
					Point xy = GameInfo
							.getRoundXY(key0imgx, key0imgy, KEY0ROUND, x, y,
									KEY1ROUND);
					key0point.x = xy.x;
					key0point.y = xy.y;
				}
				keyleft[0] = getAngle(key0point.x - key0imgx, key0point.y
						- key0imgy);
				keyleft[1] = getXYlength(key0point.x, key0point.y, key0imgx,
						key0imgy);
			} else if (pointID[1] != -1) {
				if (isHitRound(x, y, KEY1ROUND, key1imgx,
						key1imgy, KEY0ROUND)) {// 圆形范围内。
					key1point.x = x;
					key1point.y = y;
				} else {
					Point xy = GameInfo
							.getRoundXY(key1imgx, key1imgy, KEY0ROUND, x, y,
									KEY1ROUND);
					key1point.x = xy.x;
					key1point.y = xy.y;
				}
				int angle = getAngle(key1point.x - key1imgx, key1point.y
						- key1imgy);
				hero.setHeroAngle(angle);
			}
			break;
		}
	}

	/**
	 * Every pointer is checked against the same action. A down claims a stick only if pointID
	 * shows that stick is free, so a finger already holding a stick keeps it. A move updates only
	 * the stick whose stored pointer id matches that pointer.
	 */
	private void playTouchCount2(MotionEvent event) {
		int action = event.getAction();
		for (int i = 0; i < event.getPointerCount(); i++) {
			final int x = (int) (event.getX(i) * 854.0F / GameActivity.actWidth);
			final int y = (int) (event.getY(i) * 480.0F / GameActivity.actHeight);
			switch (getAction(action)) {
			case MotionEvent.ACTION_DOWN:
				if (isHitRound(x, y, KEY1ROUND, key0imgx,
						key0imgy, KEY0ROUND)) {// 圆形范围内。
					if (pointID[0] == -1) {
						key0point.x = x;
						key0point.y = y;
						keyleft[0] = getAngle(x - key0imgx, y - key0imgy);
						keyleft[1] = getXYlength(x, y, key0imgx, key0imgy);
						pointID[0] = (byte) event.getPointerId(i);
					}
				} else if (isHitRound(x, y, KEY1ROUND, key1imgx,
						key1imgy, KEY0ROUND)) {// 圆形范围内。
					if (pointID[1] == -1) {
						key1point.x = x;
						key1point.y = y;
						int angle = getAngle(x - key1imgx, y - key1imgy);
						hero.setHeroAngle(angle);
						pointID[1] = (byte) event.getPointerId(i);
					}
				} else if (isHit(x, y, 0, 0, 152, 100)) {
					gamesecstate = 1;
				} else if (isHit(x, y, 0, 480 - keyImg[0].getHeight(),
						keyImg[0].getWidth(), keyImg[0].getHeight())
						|| isHit(x, y, 854 - keyImg[0].getWidth(), 480
								- keyImg[0].getHeight(), keyImg[0].getWidth(),
								keyImg[0].getHeight())
						|| isHit(x, y, 0, 180, 72, 80)) {
					// 按键区域内不放炸弹
				} else {
					isbomb = true;
					bombXY.x = x;
					bombXY.y = y;
				}

				break;
			case MotionEvent.ACTION_MOVE:
				if (pointID[0] != -1 && (pointID[0] == event.getPointerId(i))) {
					if (isHitRound(x, y, KEY1ROUND, key0imgx,
							key0imgy, KEY0ROUND)) {// 圆形范围内。
						key0point.x = x;
						key0point.y = y;
					} else {
						Point xy = GameInfo
								.getRoundXY(key0imgx, key0imgy, KEY0ROUND, x, y,
										KEY1ROUND);
						key0point.x = xy.x;
						key0point.y = xy.y;
					}
					keyleft[0] = getAngle(key0point.x - key0imgx, key0point.y
							- key0imgy);
					keyleft[1] = getXYlength(key0point.x, key0point.y, key0imgx,
							key0imgy);
				} else if (pointID[1] != -1
						&& pointID[1] == event.getPointerId(i)) {
					if (isHitRound(x, y, KEY1ROUND, key1imgx,
							key1imgy, KEY0ROUND)) {// 圆形范围内。
						key1point.x = x;
						key1point.y = y;
					} else {
						Point xy = GameInfo
								.getRoundXY(key1imgx, key1imgy, KEY0ROUND, x, y,
										KEY1ROUND);
						key1point.x = xy.x;
						key1point.y = xy.y;
					}
					int angle = getAngle(key1point.x - key1imgx, key1point.y
							- key1imgy);
					hero.setHeroAngle(angle);
				}
				break;
			}
		}
		// These compare the raw action: ACTION_POINTER_UP means the pointer at index 0 lifted, and
		// ACTION_POINTER_2_UP means index 1. Only the stick whose stored id equals that index is
		// released, and releasing the left stick also stops the hero.
		if (action == MotionEvent.ACTION_POINTER_UP) {
			if (pointID[0] != -1 && pointID[0] == 0) {
				resetKey0Point();
				hero.setHeroDir(MyHero.DIR_NONE, 0); // 角色方向
				pointID[0] = -1;
			} else if (pointID[1] != -1 && pointID[1] == 0) {
				resetKey1Point();
				pointID[1] = -1;
			}
		} else if (action == MotionEvent.ACTION_POINTER_2_UP) {
			if (pointID[0] != -1 && pointID[0] == 1) {
				resetKey0Point();
				hero.setHeroDir(MyHero.DIR_NONE, 0); // 角色方向
			} else if (pointID[1] != -1 && pointID[1] == 1) {
				resetKey1Point();
			}
		}
	}

	/**
	 * A touch down leaves the opening screen for the menu. The opening and loading images are
	 * released then, because they are only drawn on those two screens.
	 */
	private void openTouch(MotionEvent event) {
		int action = event.getAction();
		switch (getAction(action)) {
		case MotionEvent.ACTION_DOWN:
			gamestate = 1;
			isKeyDown = -1;
			sound.start(1, isSound[1], isSound[0]);
			openImg = null;
			loadingImg[0] = null;
			loadingImg[1] = null;
			loadingImg[2] = null;
			loadingImg[3] = null;
			loadingImg[4] = null;
			break;
		default:
			isKeyDown = -1;
			break;
		}
	}

	private void menuTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getAction();
		// Touches are ignored while the locked-mode banner counts down. On down, isKeyDown becomes
		// the pressed item (0..5) or MENUCOUNT for exit. On release it becomes -2, with the choice
		// kept in menuSelectIndex for ontimerMenu.
		if (isdemo || demoIndex <= 0) {
			switch (getAction(action)) {
			case MotionEvent.ACTION_DOWN:
				for (int i = 0; i < MENUCOUNT; i++) {
					if (isHit(x, y, GameActivity.actWidth / 2 - menuTouchRectW / 2,
							menuTouchY[i], menuTouchRectW, menuTouchRectH)) {
						isKeyDown = (byte) i;
						return;
					}
				}
				// The exit button's box uses exitStrImg's size scaled to the screen, anchored at
				// the bottom-right corner of the raw touch space.
				int w = exitStrImg.getWidth() * GameActivity.actWidth / 854;
				int h = exitStrImg.getHeight() * GameActivity.actHeight / 480;
				if (isHit(x, y, GameActivity.actWidth - w, GameActivity.actHeight - h, w, h)) {
					isKeyDown = MENUCOUNT;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (isKeyDown != -1) {
					menuSelectIndex = isKeyDown;
					isKeyDown = -2;
				}
				break;

			}
			// Any accepted menu touch also hides the level-up banner, so it cannot reappear when
			// the next level starts.
			lvlupY = -1;
		}
	}

	/**
	 * Cells are 104x62 in logical size and are compared in raw pixels after scaling. A cell tap
	 * sets isKeyDown right away, and the next tick starts the level if it is unlocked. The back
	 * button needs a down and then an up, which sets -2.
	 */
	private void mapTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getAction();
		switch (getAction(action)) {
		case MotionEvent.ACTION_DOWN:
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 5; j++) {
					int x1 = (j * 150 + chooseMapX) * GameActivity.actWidth / 854;
					int y1 = (i * 80 + 100) * GameActivity.actHeight / 480;
					int w = GameActivity.actWidth * 104 / 854;
					int h = GameActivity.actHeight * 62 / 480;
					if (isHit(x, y, x1, y1, w, h)) {
						isKeyDown = (byte) (i * 5 + j);
						mapselectIndex = false;
						sound.start(1, isSound[1], isSound[0]);
						return;
					}
				}
			}
			int w = exitStrImg.getWidth() * GameActivity.actWidth / 854;
			int h = exitStrImg.getHeight() * GameActivity.actHeight / 480;
			if (isHit(x, y, GameActivity.actWidth - w, GameActivity.actHeight - h, w, h)) {
				isKeyDown = 21;
				mapselectIndex = true;
				sound.start(1, isSound[1], isSound[0]);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isKeyDown == 21 && mapselectIndex) {
				isKeyDown = -2;
				mapselectIndex = false;
			}
			break;
		}
	}

	/**
	 * About, help and rank share this pattern: only a down on the bottom-right back box closes the
	 * overlay, and any other touch is ignored.
	 */
	private void aboutTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getAction();
		switch (getAction(action)) {
		case MotionEvent.ACTION_DOWN:
			int w = exitStrImg.getWidth() * GameActivity.actWidth / 854;
			int h = exitStrImg.getHeight() * GameActivity.actHeight / 480;
			if (isHit(x, y, GameActivity.actWidth - w, GameActivity.actHeight - h, w, h)) {
				gamesecstate = 0;
				sound.start(1, isSound[1], isSound[0]);
			}
			break;
		}
	}

	private void continueTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getAction();
		int x1, y1, w, h;
		switch (getAction(action)) {
		case MotionEvent.ACTION_DOWN:
			for (int i = 0; i < 2; i++) {
				x1 = contX * GameActivity.actWidth / 854;
				y1 = (contY + i * 100) * GameActivity.actHeight / 480;
				w = GameActivity.actWidth * 192 / 854;
				h = GameActivity.actHeight * 59 / 480;
				if (isHit(x, y, x1, y1, w, h)) {// 确定与取消
					switch (i) {
					case 0:
						// Retry restarts the current lvlnum with fresh data and a zero score. The lock
						// keeps the game thread from ticking or drawing the lists while they reset.
						synchronized (this) {
							gamesecstate = 0;
							// initPlayData reloads the level file and clears every list. Holding
							// the lock keeps the game thread from ticking or drawing halfway
							// through the reset.
							initPlayData();
						}
						break;
					case 1:
						gamesecstate = 0;
						gamestate = 1;
						isKeyDown = -1;
						break;
					}
					sound.start(1, isSound[1], isSound[0]);
					break;
				}
			}
			break;
		}
	}

	private void helpTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getAction();
		switch (getAction(action)) {
		case MotionEvent.ACTION_DOWN:
			int w = exitStrImg.getWidth() * GameActivity.actWidth / 854;
			int h = exitStrImg.getHeight() * GameActivity.actHeight / 480;
			if (isHit(x, y, GameActivity.actWidth - w, GameActivity.actHeight - h, w, h)) {
				gamesecstate = 0;
				sound.start(1, isSound[1], isSound[0]);
			}
			break;
		}
	}

	/**
	 * Box 0 toggles isSound[0]; turning it on restarts the track for the current screen, and
	 * turning it off pauses both looping tracks. Box 1 toggles isSound[1]. The back box here is
	 * sized from menubackImg[2] rather than exitStrImg.
	 */
	private void optionTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getAction();
		int x1, y1, w, h;
		switch (getAction(action)) {
		case MotionEvent.ACTION_DOWN:
			x1 = optionTouXYWH[0] * GameActivity.actWidth / 854;
			y1 = optionTouXYWH[1] * GameActivity.actHeight / 480;
			w = optionTouXYWH[2] * GameActivity.actWidth / 854;
			h = optionTouXYWH[3] * GameActivity.actHeight / 480;
			if (isHit(x, y, x1, y1, w, h)) {
				isSound[0] = !isSound[0];
				if (isSound[0]) {
					sound.start(1, isSound[1], isSound[0]);
					if (gamestate == 2) {
						sound.start(12, isSound[1], isSound[0]);
					} else {
						sound.start(13, isSound[1], isSound[0]);
					}
				} else {
					sound.paused(12);
					sound.paused(13);
				}
				break;
			}
			x1 = optionTouXYWH[4] * GameActivity.actWidth / 854;
			y1 = optionTouXYWH[5] * GameActivity.actHeight / 480;
			w = optionTouXYWH[6] * GameActivity.actWidth / 854;
			h = optionTouXYWH[7] * GameActivity.actHeight / 480;
			if (isHit(x, y, x1, y1, w, h)) {
				isSound[1] = !isSound[1];
				sound.start(1, isSound[1], isSound[0]);
				break;
			}
			w = menubackImg[2].getWidth() * GameActivity.actWidth / 854;
			h = menubackImg[2].getHeight() * GameActivity.actHeight / 480;
			if (isHit(x, y, GameActivity.actWidth - w, GameActivity.actHeight - h, w, h)) {
				gamesecstate = 0;
				sound.start(1, isSound[1], isSound[0]);
			}
			break;
		}
	}

	private void rankTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getAction();
		switch (getAction(action)) {
		case MotionEvent.ACTION_DOWN:
			int w = exitStrImg.getWidth() * GameActivity.actWidth / 854;
			int h = exitStrImg.getHeight() * GameActivity.actHeight / 480;
			if (isHit(x, y, GameActivity.actWidth - w, GameActivity.actHeight - h, w, h)) {
				gamesecstate = 0;
				sound.start(1, isSound[1], isSound[0]);
			}
			break;
		}
	}

	/**
	 * The four rows scale the 192x59 button to the screen, at stopY plus 70 px per row. Row 0
	 * resumes, row 1 opens options, row 2 opens help, and row 3 leaves for the menu.
	 */
	private void stopTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getAction();
		int x1, y1, w, h;
		switch (getAction(action)) {
		case MotionEvent.ACTION_DOWN:
			for (int i = 0; i < 4; i++) {
				x1 = stopX * GameActivity.actWidth / 854;
				y1 = (stopY + i * 70) * GameActivity.actHeight / 480;
				w = GameActivity.actWidth * 192 / 854;
				h = GameActivity.actHeight * 59 / 480;
				if (isHit(x, y, x1, y1, w, h)) {
					switch (i) {
					case 0:
						gamesecstate = 0;
						break;
					case 1:
						gamesecstate = 3;
						break;
					case 2:
						gamesecstate = 4;
						break;
					case 3:
						gamesecstate = 0;
						gamestate = 1;
						isKeyDown = -1;
						break;
					}
					sound.start(1, isSound[1], isSound[0]);
					break;
				}
			}
			break;
		}
	}

	/**
	 * Back closes an open exit dialog first. In play it pauses, and when already paused it goes
	 * back to the menu. Elsewhere it closes the current overlay or, on the map screen, goes back
	 * to the menu; on any other screen it opens the exit dialog. Home and menu keys only pause a
	 * running level and are passed on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			if (isexit) {
				isexit = false;
				isexitdown = false;
			} else if (gamestate == 2) {
				// 判断当前状态
				if (gamesecstate == 0)
					gamesecstate = 1;// 暂停（游戏）
				else {
					// 暂停中则返回菜单
					gamesecstate = 0;
					gamestate = 1;
					isKeyDown = -1;
				}
			} else if (gamesecstate != 0) {
				gamesecstate = 0;
			} else {
				switch (gamestate) {
				case 1:
					isexit = true;
					break;
				case 3:
					gamestate = 1;
					isKeyDown = -1;
					break;
				case 4:
					isexit = true;
					break;
				default:
					isexit = true;
					break;
				}
			}
		} else {
			if ((keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_MENU)
					&& (event.getRepeatCount() == 0) && gamestate == 2
					&& gamesecstate == 0) {
				gamesecstate = 1;
			}
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * While the exit dialog is up, it takes every touch: a down on the left 40x25 box sets
	 * isexitdown, which the thread acts on in its next pass, and a down on the right box cancels.
	 * Otherwise an open overlay gets the event before the screen does. The method always returns
	 * true, so the view consumes every touch.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isexit) {
			if (gamestate != 4 && gamestate != 0) {
				int action = event.getAction();
				final int x = (int) (event.getX() * 854.0F / GameActivity.actWidth);
				final int y = (int) (event.getY() * 480.0F / GameActivity.actHeight);
				final int x0 = 854 - secBackImg.getWidth() >> 1;
				final int y0 = 480 - secBackImg.getHeight() >> 1;
				final int x1 = x0 + 10;
				final int x2 = secBackImg.getWidth() + x0 - 45;
				final int y1 = secBackImg.getHeight() + y0 - 30;
				final int y2 = y1;
				switch (getAction(action)) {
				case MotionEvent.ACTION_DOWN:// 触屏按下
					if (isHit(x, y, x1, y1, 40, 25)) {
						isexitdown = true;
					} else if (isHit(x, y, x2, y2, 40, 25)) {
						isexit = false;
					}

					break;
				}
			}
		} else {
			if (gamesecstate != 0) {
				switch (gamesecstate) {
				case 1:
					stopTouch(event);
					break;
				case 2:
					aboutTouch(event);
					break;
				case 3:
					optionTouch(event);
					break;
				case 4:
					helpTouch(event);
					break;
				case 5:
					continueTouch(event);
					break;
				case 6:
					rankTouch(event);
					break;
				case 9:
					newRankTouch(event);
					break;
				}
			} else {
				switch (gamestate) {
				case 1:
					menuTouch(event);
					break;
				case 2:
					playTouch(event);
					break;
				case 3:
					mapTouch(event);
					break;
				case 4:
					openTouch(event);
					break;
				}
			}
		}
		return true;
	}

	/**
	 * The box positions here must match those in onTouchEvent, because the two methods compute
	 * them the same way from secBackImg.
	 */
	public void drawExit() {
		final int x0 = 854 - secBackImg.getWidth() >> 1;
		final int y0 = 480 - secBackImg.getHeight() >> 1;
		final int x1 = x0 + 10;
		final int x2 = secBackImg.getWidth() + x0 - 45;
		final int y1 = secBackImg.getHeight() + y0 - 30;
		final int y2 = y1;
		drawImage(buffercanvas, secBackImg, x0, y0, gamepaint, 0);
		setColor(gamepaint, 0);
		drawString("确定退出吗?", 854 - GameInfo.getStrW("确定退出吗?", gamepaint)
				>> 1, 240 - FONT_HEIGHT, buffercanvas, gamepaint);
		setColor(gamepaint, 0);
		fillRect(buffercanvas, gamepaint, x1, y1, 40, 25);
		fillRect(buffercanvas, gamepaint, x2, y2, 40, 25);
		setColor(gamepaint, 0xFF0000);
		drawString(Common.OKstr[0], x1 + 5, y1 + 20, buffercanvas, gamepaint);
		drawString(Common.OKstr[1], x2 + 5, y2 + 20, buffercanvas, gamepaint);

	}

	private static final short KEY0ROUND = 38;
	private static final short KEY1ROUND = 30;
	/**
	 * The pointer id holding each stick (index 0 is the left stick, 1 the right), or -1 when that
	 * stick is free.
	 */
	private static byte[] pointID = new byte[2];

	/**
	 * Only the screen, overlay, time, level, mode, score and level rows are saved. Enemies,
	 * bullets, tools and the hero are not stored, so a restored session continues with whatever
	 * those lists hold.
	 */
	public void saveActivity(Bundle saveState){
		// levelsData is stored cell by cell under keys levelsData[i][j]; the key levelsData holds
		// the row count when present and -1 when absent.
		saveState.putByte("state", gamestate);
		saveState.putByte("secstate", gamesecstate);
		saveState.putInt("playtime", playtime);
		saveState.putByte("lvlnum", lvlnum);
		saveState.putByte("chooseMode", chooseMode);
		saveState.putInt("score", score);
		if(levelsData!=null){
			saveState.putInt("levelsData", levelsData.length);
			for(int i=0;i<levelsData.length;i++){
				for(int j=0;j<4;j++){
					saveState.putShort("levelsData["+i+"]["+j+"]", levelsData[i][j]);
				}
			}
		}else{
			saveState.putInt("levelsData", -1);
		}
	}
	
	public void readActivity(Bundle saveState){
		gamestate = saveState.getByte("state");
		gamesecstate = saveState.getByte("secstate");
		playtime = saveState.getInt("playtime");
		lvlnum = saveState.getByte("lvlnum");
		chooseMode = saveState.getByte("chooseMode");
		score = saveState.getInt("score");
		if(saveState.getInt("levelsData")==-1){
			levelsData = null;
		}else{
			// A restored process has no level data yet, so the array is made from the saved count.
			levelsData = new short[saveState.getInt("levelsData")][4];
			for(int i=0;i<levelsData.length;i++){
				for(int j=0;j<4;j++){
				 levelsData[i][j] = saveState.getShort("levelsData["+i+"]["+j+"]");
				}
			}
		}
	}
	private static int key0imgx = 0;
	private static int key0imgy = 0;
	private static int key1imgx = 0;
	private static int key1imgy = 0;
	private static boolean[] isSound = new boolean[2];

	private static byte backIndex = 0; // 背景编号
	private static byte gameindex = 0;

	// 关卡文件：首个 short 为条数，每条 4 个 short：出现时间 怪物编号 路径方向 阵型
	private void readLevelFile(Activity act, int id) {
		// The file starts with a row count, followed by four shorts per row; for example, a count
		// of 2 followed by 8 shorts gives two rows. Read errors are swallowed, so a failed read
		// can leave levelsData null or only partly filled.
		levelsData = null;
		DataInputStream in = new DataInputStream(act.getResources()
				.openRawResource(id));
		try {
			short len = in.readShort();
			levelsData = new short[len][4];
			for (int i = 0; i < len; i++) {
				for (int j = 0; j < 4; j++) {
					levelsData[i][j] = in.readShort();
				}
			}
			in.close();
		} catch (Exception e) {

		}
	}

	/**
	 * Each pass runs one tick and one frame. While the exit dialog is up, ticks stop; on the
	 * loading or opening screen, or once the player confirms, the process exits. Both the tick and
	 * the draw lock gameView, the same monitor that continueTouch takes. A pass that takes 30 ms
	 * sleeps 20 ms, and one that takes 60 ms sleeps 1 ms, giving about 20 ticks per second at
	 * most.
	 */
	class TutorialThread extends Thread {
		private SurfaceHolder surfaceHolder;
		private GameCanvas gameView;

		public TutorialThread(SurfaceHolder surfaceHolder, GameCanvas gameView) {
			this.surfaceHolder = surfaceHolder;
			this.gameView = gameView;
		}
		@Override
		public void run() {
			while (threadrun) {
				Canvas c = null;
				long starttime = System.currentTimeMillis();
				try {
					if (isexit) {
						if (gamestate == 4 || gamestate == 0) {
							System.exit(0);
							return;
						} else if (isexitdown) {
							System.exit(0);
							return;
						}
					} else {
						synchronized (gameView) {
							gameView.onTimer();
						}
					}
				} catch (Exception e) {
				}
				try {
					c = surfaceHolder.lockCanvas(null);
					synchronized (gameView) {
						gameView.onDraw(c);
					}
				} catch (Exception e) {
				}
				if (c != null)
					surfaceHolder.unlockCanvasAndPost(c);

				int time = (int) (System.currentTimeMillis() - starttime);
				if (time < 50) {
					try {
						Thread.sleep(50 - time);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						Thread.sleep(1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * Starts a new drawing thread each time the surface appears, because a finished Thread cannot
	 * be restarted.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		gamethread = new TutorialThread(getHolder(), this);
		threadrun = true;
		gamethread.start();
	}

	/**
	 * Stops the loop and joins the thread, retrying after an interrupt, so no frame draws to a
	 * released surface. A running level is then paused and both tracks are stopped.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// 判断当前状态
		threadrun = false;
		boolean waiting = true;
		while (waiting) {
			try {
				gamethread.join();
				waiting = false;
			} catch (InterruptedException e) {
			}
		}
		if (gamestate == 2 && gamesecstate == 0)
			gamesecstate = 1;
		sound.paused(13);
		sound.paused(12);
	}

}
