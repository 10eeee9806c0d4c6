/*
 * Checks the purchase paths against the billing class in the build, whose order call always
 * answers unpaid. It covers the full-version dialog from the fourth level and the in-level shop
 * list. It also covers the paid branch, reached by calling the activity's listener directly with
 * the codes the test treats as paid. GameActivity.pay records PAY_CODE, and a paid answer adds its
 * pack and is saved across restarts.
 */
package belsavia.war_parper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.Vector;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShopTest extends GameTestBase {
	AlertDialog dialog() {
		// Returns the last dialog shown, so each call follows whatever the game opened most
		// recently.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	void click(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	@Test
	public void fromTheFourthLevelWithoutTheFullVersionThePurchaseDialogOpens() {
		// Both OK and Cancel end unpaid here, so either one returns to the menu without the full
		// version.
		for (int button : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
			// Level index 3 is the fourth level, which pauses and asks for the full version.
			playLevel(3);
			draw();
			assertEquals(1, GameCanvas.gamesecstate);
			assertEquals("开启正版", shadowOf(dialog()).getTitle());
			click(button);
			assertEquals(1, GameCanvas.gamestate);
			assertEquals(0, GameCanvas.gamesecstate);
			assertFalse(GameActivity.is_ZhengBan);
		}
	}

	@Test
	public void shopBoxPausesAndOpensTheListWhosePackIsAnsweredUnpaid() {
		playLevel(0);
		int bombs = GameCanvas.hero.bombNum;
		tap(30, 220);
		assertEquals(1, GameCanvas.gamesecstate);
		// Ten items with neither version flag; the last test sees nine once both flags are bought.
		assertEquals(10, shadowOf(dialog()).getItems().length);
		// Item 4 is the eight-bomb pack; confirming sets PAY_CODE 6, and the unpaid answer adds no
		// bombs.
		shadowOf(dialog()).clickOnItem(4);
		idle();
		assertEquals("墨水炸弹8个", shadowOf(dialog()).getTitle());
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(6, GameActivity.PAY_CODE);
		assertEquals(bombs, GameCanvas.hero.bombNum);
	}

	@Test
	public void aPaidAnswerAddsThePackAndSaves() {
		playLevel(0);
		GameCanvas.hero.bombNum = 3;
		// Code 6 answered with 102 adds 8 bombs, 3 to 11. The two later purchases set both flags
		// and leave 12 bombs, which startGame reloads from storage.
		GameActivity.pay(6);
		act.mListener.onBillingFinish(102, null);
		assertEquals(11, GameCanvas.hero.bombNum);
		GameActivity.pay(2);
		act.mListener.onBillingFinish(104, null);
		GameActivity.pay(1);
		act.mListener.onBillingFinish(1001, null);
		startGame();
		assertEquals(12, GameCanvas.hero.bombNum);
		assertTrue(GameActivity.is_ZhengBan);
		assertTrue(GameActivity.is_LB);
		playLevel(0);
		tap(30, 220);
		assertEquals(9, shadowOf(dialog()).getItems().length);
	}

	@Test
	public void endlessModeIsRefusedWithoutTheFullVersion() {
		// Endless mode, menu item 1, is refused with a toast and the menu stays.
		menu(1);
		assertEquals(1, GameCanvas.gamestate);
		assertEquals("请先试玩闯关模式", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void endlessModeRepeatsItsRowsAndADeathThatBeatsTheTopFiveIsSaved() {
		GameActivity.is_ZhengBan = true;
		menu(1);
		assertEquals(2, GameCanvas.gamestate);
		// Endless mode runs as lvlnum 20.
		assertEquals((byte) 20, get("lvlnum"));
		Vector<Enemy> enemies = enemies();
		short[][] rows = (short[][]) get("levelsData");
		set("levelsIndex", (short) (rows.length - 1));
		set("playtime", rows[rows.length - 1][0] - 1);
		ticks(1);
		enemies.clear();
		ticks(rows[0][0]);
		assertFalse(enemies.isEmpty());

		enemies.clear();
		set("score", 950);
		GameCanvas.hero.myLife = 0;
		enemies.add(new Enemy((byte) 5, 427, 240, -20, -20));
		ticks(41);
		// Overlay 9 shows the new ranking; after 10 more ticks a tap moves on to the continue
		// overlay, 5.
		assertEquals(9, GameCanvas.gamesecstate);
		ticks(10);
		draw();
		tap(427, 240);
		assertEquals(5, GameCanvas.gamesecstate);
		startGame();
		// 600 drops out and 950 is inserted in order.
		assertArrayEquals(new int[] { 1000, 950, 900, 800, 700 }, (int[]) get("rankNum"));
	}
}
