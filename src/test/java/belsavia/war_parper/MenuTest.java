/*
 * Checks the menu screens by taps on the 854x480 layout. It covers four overlay items and their
 * back box, and the ranking digits by comparing pixels of two frames. It also covers map select
 * with a locked and an open cell, and the pause menu opened by the box, the menu key and the back
 * key.
 */
package belsavia.war_parper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import org.junit.Test;

public class MenuTest extends GameTestBase {
	@Test
	public void menuItemsOpenRankingOptionsHelpAboutAndBackCloses() {
		// Menu items 2 to 5 open overlays 6, 3, 4 and 2; the box at (800, 460) closes each one
		// back to the menu, state 1.
		int[] overlay = { 6, 3, 4, 2 };
		for (int i = 0; i < 4; i++) {
			menu(i + 2);
			assertEquals(overlay[i], GameCanvas.gamesecstate);
			draw();
			tap(800, 460);
			assertEquals(0, GameCanvas.gamesecstate);
			assertEquals(1, GameCanvas.gamestate);
		}
	}

	@Test
	public void rankingShowsTheTopFive() {
		int[] rank = (int[]) get("rankNum");
		// Only the fifth score's last digit changes, from 4321 to 4324, so pixels under that digit
		// must differ and those under the digit before must not.
		rank[4] = 4321;
		menu(2);
		Bitmap before = draw();
		rank[4] = 4324;
		Bitmap after = draw();
		// the fifth score ends with its last digit at x 650, y 230 + 4 * 40
		assertFalse(same(before, after, 650, 390));
		assertTrue(same(before, after, 635, 390));
	}

	private static boolean same(Bitmap a, Bitmap b, int x, int y) {
		// Compares a 15 by 24 pixel box starting at (x, y).
		for (int i = 0; i < 15; i++) {
			for (int j = 0; j < 24; j++) {
				if (a.getPixel(x + i, y + j) != b.getPixel(x + i, y + j)) {
					return false;
				}
			}
		}
		return true;
	}

	@Test
	public void mapSelectStartsAnOpenCellIgnoresALockedOneAndGoesBack() {
		menu(0);
		assertEquals(3, GameCanvas.gamestate);
		// levelsavenum starts at 1, so the second cell, where playLevel would tap at (300, 130),
		// is locked and the tap does nothing.
		tap(300, 130);
		ticks(1);
		assertEquals(3, GameCanvas.gamestate);
		tap(800, 460);
		ticks(1);
		assertEquals(1, GameCanvas.gamestate);
		menu(0);
		tap(60, 130);
		ticks(1);
		assertEquals(2, GameCanvas.gamestate);
		assertEquals((byte) 0, get("lvlnum"));
	}

	@Test
	public void pauseByBoxBackAndMenuKeysAndEachPauseButton() {
		playLevel(0);
		// (50, 50) is the pause box; the pause buttons at x 409 are resume at y 130, options at
		// 200, help at 270 and menu at 340.
		tap(50, 50);
		assertEquals(1, GameCanvas.gamesecstate);
		draw();
		tap(409, 130);
		assertEquals(0, GameCanvas.gamesecstate);
		key(KeyEvent.KEYCODE_MENU);
		assertEquals(1, GameCanvas.gamesecstate);
		tap(409, 200);
		assertEquals(3, GameCanvas.gamesecstate);
		tap(800, 460);
		// Back from options or help returns to the pause overlay, not to play.
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(1, GameCanvas.gamesecstate);
		tap(409, 270);
		assertEquals(4, GameCanvas.gamesecstate);
		tap(800, 460);
		key(KeyEvent.KEYCODE_BACK);
		tap(409, 340);
		assertEquals(0, GameCanvas.gamesecstate);
		assertEquals(1, GameCanvas.gamestate);
	}
}
