/*
 * Checks level progress through the game loop: clearing a level, the last two levels, failing with
 * retry or menu, and a goal level. finish skips the rows, empties the field and sets playtime one
 * short of the given end. The following ticks end the level and let the result overlay run out.
 * touchedByAnEnemy plants an enemy on the hero's start point and waits the same 41 ticks.
 */
package belsavia.war_parper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Test;

public class LevelTest extends GameTestBase {
	/** Ends the level's time with an empty field, then lets the overlay that follows run out. */
	void finish(int time) {
		noMoreRows();
		enemies().clear();
		set("playtime", time - 1);
		ticks(41);
	}

	void touchedByAnEnemy() {
		// Type 5 has speed 0, so it stays at (427, 240), where the hero starts.
		enemies().add(new Enemy((byte) 5, 427, 240, -20, -20));
		ticks(41);
	}

	@Test
	public void clearingALevelStartsTheNextAndSavesItsUnlock() {
		menu(0);
		tap(150, 130);
		ticks(1);
		// 700 is the end time this test gives level 0.
		finish(700);
		assertEquals(2, GameCanvas.gamestate);
		assertEquals(0, GameCanvas.gamesecstate);
		// lvlnum 1 is the second level; levelsavenum 2 is the unlock that must be saved.
		assertEquals((byte) 1, get("lvlnum"));
		assertEquals((byte) 2, get("levelsavenum"));
		Bundle saved = new Bundle();
		// levelsData is cleared between save and restore, so the assert shows readActivity brings
		// the rows back.
		canv.saveActivity(saved);
		short[][] rows = (short[][]) get("levelsData");
		set("levelsData", null);
		canv.readActivity(saved);
		assertArrayEquals(rows, (short[][]) get("levelsData"));
		// A fresh activity reads the stored unlock, so levelsavenum 2 survives.
		startGame();
		assertEquals((byte) 2, get("levelsavenum"));
	}

	@Test
	public void clearingLevel19StartsLevel20AndClearingLevel20ReturnsToMapSelect() {
		// Levels from the fourth on need this flag; without it ShopTest sees the purchase dialog.
		GameActivity.is_ZhengBan = true;
		playLevel(18);
		set("levelsavenum", (byte) 19);
		finish(2300);
		assertEquals(2, GameCanvas.gamestate);
		assertEquals((byte) 19, get("lvlnum"));
		// Each pass taps the opening prompt away, clears level 20 after 2400 ticks, lands on map
		// select, and restarts level 20 from its cell at (750, 370).
		for (int i = 0; i < 2; i++) {
			tap(427, 100);
			finish(2400);
			assertEquals(3, GameCanvas.gamestate);
			assertEquals(0, GameCanvas.gamesecstate);
			// Drawing map select here only checks that it renders without throwing.
			draw();
			tap(750, 370);
			ticks(1);
			assertEquals(2, GameCanvas.gamestate);
		}
	}

	@Test
	public void failingShowsContinueWhoseRetryRestartsAndMenuReturns() {
		playLevel(0);
		GameCanvas.hero.myLife = 0;
		touchedByAnEnemy();
		// Overlay 5 is the continue screen; (409, 180) is retry and (409, 280) returns to the
		// menu.
		assertEquals(5, GameCanvas.gamesecstate);
		draw();
		set("score", 123);
		tap(409, 180);
		assertEquals(0, GameCanvas.gamesecstate);
		// Retry clears the score and gives back two lives.
		assertEquals(0, get("score"));
		assertEquals(2, GameCanvas.hero.myLife);
		GameCanvas.hero.myLife = 0;
		touchedByAnEnemy();
		tap(409, 280);
		assertEquals(1, GameCanvas.gamestate);
	}

	@Test
	public void goalLevelWaitsForATapThenCountsItsGoalAtTheEnd() {
		GameActivity.is_ZhengBan = true;
		playLevel(4);
		ticks(5);
		// playtime stays 0 while the goal prompt is up, so the clock waits for the tap.
		assertEquals(0, get("playtime"));
		draw();
		tap(427, 100);
		assertEquals((byte) -1, get("isDrawSup"));
		noMoreRows();
		enemies().add(new Enemy((byte) 0, 600, 264, 2000, 264));
		enemies().add(new Enemy((byte) 2, 650, 264, 2000, 264));
		ticks(15);
		// Two enemies are placed but the goal count rises by only one.
		assertEquals(1, get("levelkillenemynum"));

		set("levelkillenemynum", 29);
		set("playtime", 899);
		ticks(1);
		// At the end time a goal one short gives overlay 8, and meeting 30 gives overlay 7.
		assertEquals(8, GameCanvas.gamesecstate);
		GameCanvas.gamesecstate = 0;
		set("levelkillenemynum", 30);
		set("playtime", 899);
		ticks(1);
		assertEquals(7, GameCanvas.gamesecstate);
	}
}
