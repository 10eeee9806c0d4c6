/*
 * Shared setup for the Robolectric game tests. Each test starts from reset static state, a freshly
 * built GameActivity, and the title screen reached by eleven manual timer ticks. Tests drive the
 * game on one thread: ticks calls GameCanvas.onTimer directly, and touch and key dispatch events.
 * Each helper ends by idling the main looper, so posted work such as toasts and dialogs runs
 * before the asserts. get and set read and write private GameCanvas fields by reflection, which
 * ties the tests to those field names and types.
 */
package belsavia.war_parper;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts GameActivity on an 854x480 landscape screen and loads the game up to its title. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTestBase {
	GameActivity act;
	GameCanvas canv;

	@Before
	public void startGame() {
		// These are statics that would otherwise carry over from the previous test, so they are
		// reset before the activity is built.
		GameCanvas.gamestate = 0;
		GameCanvas.gamesecstate = 0;
		GameActivity.is_ZhengBan = false;
		GameActivity.is_LB = false;
		GameCanvas.hero.bombNum = 0;
		set("loadingindex", 0);
		set("chooseMode", (byte) 0);
		set("isDrawSup", (byte) -1);
		// Gives every media source a 1000 ms, no-delay media info, so the game's players can be
		// set up without real audio.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		act = Robolectric.buildActivity(GameActivity.class).setup().get();
		canv = act.canv;
		// Eleven ticks carry loading through to the title, gamestate 4, which StartTest checks.
		ticks(11);
	}

	void ticks(int n) {
		for (int i = 0; i < n; i++) {
			canv.onTimer();
		}
		// Idling once after the loop runs whatever the ticks posted to the main thread.
		idle();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void touch(int action, int x, int y) {
		// Down time, event time and meta state are all 0; the event goes through the activity as a
		// device touch would.
		act.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		idle();
	}

	void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void key(int code) {
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle();
	}

	Bitmap draw() {
		Bitmap screen = Bitmap.createBitmap(854, 480, Bitmap.Config.ARGB_8888);
		canv.onDraw(new Canvas(screen));
		idle();
		return screen;
	}

	/** Title tap, then menu item i (0 levels ... 5 about, 6 exit) and the tick that acts on it. */
	void menu(int item) {
		// On the title screen, gamestate 4, a first tap opens the menu.
		if (GameCanvas.gamestate == 4) {
			tap(427, 240);
		}
		// Items are 70 px apart from y 70 at x 427, so item 2 is tapped at (427, 210); item 6 is
		// the box at the bottom-right corner.
		tap(item == 6 ? 800 : 427, item == 6 ? 460 : 70 + 70 * item);
		// One more tick lets the game act on the choice before the caller asserts.
		ticks(1);
	}

	@SuppressWarnings("unchecked")
	Vector<Enemy> enemies() {
		return (Vector<Enemy>) get("enemyVer");
	}

	/** Passes every row of the level file, so that only the enemies a test places are there. */
	void noMoreRows() {
		set("levelsIndex", (short) ((short[][]) get("levelsData")).length);
	}

	/** Starts level n (0-based) from map select. */
	void playLevel(int n) {
		set("levelsavenum", (byte) 20);
		// With levelsavenum raised to 20 just before, every map cell is open.
		menu(0);
		// Cells form rows of five, 150 px apart from x 150 and 80 px apart from y 130; level 6 is
		// tapped at (300, 210).
		tap(150 + n % 5 * 150, 130 + n / 5 * 80);
		ticks(1);
	}

	Object get(String name) {
		try {
			Field f = GameCanvas.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(canv);
		} catch (ReflectiveOperationException e) {
			// A renamed or retyped field fails the test as an assertion.
			throw new AssertionError(e);
		}
	}

	void set(String name, Object value) {
		try {
			Field f = GameCanvas.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(canv, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
