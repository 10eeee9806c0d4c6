/*
 * Checks the state right after startup. The activity is GameActivity.instance with the canvas as
 * its content, and the billing init result is shown as a toast. Loading ends on the title with one
 * level unlocked and the default top five scores. The file then checks the title tap and both ways
 * of opening and closing the exit dialog.
 */
package belsavia.war_parper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends GameTestBase {
	@Test
	public void startShowsInitResultAndLoadingEndsOnTitleWithDefaults() {
		assertSame(act, GameActivity.instance);
		FrameLayout content = act.findViewById(android.R.id.content);
		assertSame(canv, content.getChildAt(0));
		// The toast joins a label to getReason's text for INIT_OK.
		assertEquals("初始化结果：初始化成功", ShadowToast.getTextOfLatestToast());
		assertEquals(4, GameCanvas.gamestate);
		assertEquals((byte) 1, get("levelsavenum"));
		assertArrayEquals(new int[] { 1000, 900, 800, 700, 600 }, (int[]) get("rankNum"));
	}

	@Test
	public void titleTapOpensMenu() {
		tap(427, 240);
		assertEquals(1, GameCanvas.gamestate);
	}

	@Test
	public void exitDialogOpensByBackKeyAndExitButtonAndCancels() {
		tap(427, 240);
		key(KeyEvent.KEYCODE_BACK);
		assertTrue((Boolean) get("isexit"));
		draw();
		// (562, 392) is the exit dialog's cancel button; the back key also cancels.
		tap(562, 392);
		assertFalse((Boolean) get("isexit"));
		menu(6);
		assertTrue((Boolean) get("isexit"));
		key(KeyEvent.KEYCODE_BACK);
		assertFalse((Boolean) get("isexit"));
		// Cancelling by key also clears isexitdown.
		assertFalse((Boolean) get("isexitdown"));
	}
}
