/*
 * Runs the game by its own thread instead of manual ticks. surfaceCreated is sent to every holder
 * callback. The test then polls the static gamestate until the title (4) shows, taps the centre,
 * and polls again for the menu (1). surfaceDestroyed is sent before the final onDraw. That frame
 * is drawn at the activity's size and saved as a PNG. The reached state is printed, not asserted,
 * so the test passes even when a wait times out.
 */
package belsavia.war_parper;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The start: Robolectric plays the host. It starts GameActivity, lets the game's own thread load
 * and show the title, taps it, waits for the menu and writes one frame to target/screen.png.
 * Run it with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		GameActivity act = Robolectric.buildActivity(GameActivity.class).setup().get();
		GameCanvas canv = act.canv;
		// Robolectric's fake holder does not create a surface itself, so the callbacks are called
		// by hand.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(canv).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// State 4 is the title.
		waitFor(4);
		canv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 427, 240, 0));
		canv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 427, 240, 0));
		// State 1 is the menu.
		waitFor(1);
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
		// Uses the size GameActivity recorded rather than a fixed 854x480.
		Bitmap screen = Bitmap.createBitmap(GameActivity.actWidth, GameActivity.actHeight, Bitmap.Config.ARGB_8888);
		canv.onDraw(new Canvas(screen));
		String path = "target/screen.png";
		FileOutputStream out = new FileOutputStream(path);
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen reached: gamestate " + GameCanvas.gamestate);
		System.out.println("frame written to " + path);
	}

	private static void waitFor(int state) throws InterruptedException {
		// Polls at most 200 times at 50 ms, about ten seconds, idling the main looper each time;
		// on timeout it returns without failing.
		for (int i = 0; i < 200 && GameCanvas.gamestate != state; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}
}
