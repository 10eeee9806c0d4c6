/*
 * Checks play mechanics on level 0 through ticks and touches. It covers row spawning, both
 * on-screen sticks, kills and the tools they drop, the crayon blast, bombs and damage. quietLevel
 * skips every level row, so only the enemies a test adds are on the field. Tests then read private
 * vectors and fields to check positions, scores and counts after a known number of ticks.
 */
package belsavia.war_parper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.MotionEvent;

import java.util.Vector;

import org.junit.Test;

public class PlayTest extends GameTestBase {
	@SuppressWarnings("unchecked")
	Vector<Bullet> heroBullets() {
		return (Vector<Bullet>) get("heroBulletVer");
	}

	void quietLevel() {
		playLevel(0);
		noMoreRows();
	}

	@Test
	public void rowsSpawnAtTheirTickInTheirFormation() {
		playLevel(0);
		short[] row = ((short[][]) get("levelsData"))[0];
		// Row fields used here are 0 the spawn tick, 1 the enemy type and 3 the formation; nothing
		// spawns before tick row[0].
		ticks(row[0] - 1);
		assertEquals(0, enemies().size());
		ticks(1);
		// Formations 0 to 5 spawn 1, 5, 3, 5, 3 and 5 enemies.
		assertEquals(new int[] { 1, 5, 3, 5, 3, 5 }[row[3]], enemies().size());
		assertEquals(row[1], enemies().get(0).enemyIndex);
	}

	@Test
	public void leftStickMovesTheHeroWithADeadZoneAndStopsAtItsEdge() {
		quietLevel();
		// (78, 405) lies in the left stick's dead zone, so the hero stays at x 427.
		touch(MotionEvent.ACTION_DOWN, 78, 405);
		ticks(1);
		assertEquals(427, GameCanvas.hero.heroXY.x);
		touch(MotionEvent.ACTION_MOVE, 300, 405);
		// A drag to x 300 is clamped to 68 px from the stick centre at x 75.
		assertEquals(75 + 68, ((Point) get("key0point")).x);
		ticks(2);
		// Full deflection moves 14 px per tick, so two ticks give 28.
		assertEquals(427 + 28, GameCanvas.hero.heroXY.x);
		assertEquals(240, GameCanvas.hero.heroXY.y);
		touch(MotionEvent.ACTION_MOVE, 75, 300);
		ticks(1);
		assertEquals(240 - 14, GameCanvas.hero.heroXY.y);
		touch(MotionEvent.ACTION_UP, 75, 300);
		ticks(1);
		// Lifting the finger stops the hero where it is.
		assertEquals(240 - 14, GameCanvas.hero.heroXY.y);
	}

	@Test
	public void rightStickAimsHeroAndBullets() {
		quietLevel();
		// A touch at (779, 455) aims the hero at 90 degrees, straight down.
		touch(MotionEvent.ACTION_DOWN, 779, 455);
		assertEquals(90, GameCanvas.hero.heroAngle);
		heroBullets().clear();
		ticks(2);
		Bullet bu = heroBullets().lastElement();
		assertEquals(90, bu.angle);
		int y = bu.XY.y;
		ticks(1);
		// Hero bullets at that angle move 30 px per tick.
		assertEquals(y + 30, bu.XY.y);
	}

	@Test
	public void killsScoreAndDropTheirLevelsToolsWhichArmAWeaponOrAddABomb() {
		quietLevel();
		set("playtime", 100);
		enemies().add(new Enemy((byte) 0, 600, 264, 2000, 264));
		// Eight ticks let the bullets reach the enemy at x 600 and kill it for type 0's 10 points.
		ticks(8);
		assertEquals(10, get("score"));
		short[] tool = (short[]) get("tool");
		// tool holds x, y and a kind taken from Common.toolnum. Standing on the tool picks it up,
		// which sets the kind to -1 and arms bullet 1, the pen.
		assertEquals(Common.toolnum[0][0][1] - 1, tool[2]);
		GameCanvas.hero.heroXY.set(tool[0], tool[1]);
		ticks(1);
		assertEquals(-1, tool[2]);
		heroBullets().clear();
		ticks(2);
		assertEquals(1, heroBullets().lastElement().bulletID);

		GameCanvas.hero.heroXY.set(427, 240);
		GameCanvas.hero.setWeapons((byte) 0);
		set("playtime", 350);
		int bombs = GameCanvas.hero.bombNum;
		enemies().add(new Enemy((byte) 0, 600, 264, 2000, 264));
		ticks(8);
		assertEquals(3, tool[2]);
		GameCanvas.hero.heroXY.set(tool[0], tool[1]);
		ticks(1);
		assertEquals(bombs + 1, GameCanvas.hero.bombNum);
	}

	@Test
	public void crayonBlastHurtsAllAroundAndEnemiesThatDieOrLeaveAreDropped() {
		quietLevel();
		GameCanvas.hero.setWeapons((byte) 2);
		enemies().add(new Enemy((byte) 2, 560, 264, 2000, 264));
		// 56 px below the bullet's line: only the blast can reach it
		enemies().add(new Enemy((byte) 2, 560, 320, 2000, 320));
		ticks(30);
		// Two type 2 kills at 15 points each make 30, so the blast killed the lower enemy too.
		assertEquals(30, get("score"));
		// This enemy heads up to y -20, and leaving the screen removes it like a death does.
		enemies().add(new Enemy((byte) 2, 100, 30, 100, -20));
		ticks(6);
		assertTrue(enemies().isEmpty());
	}

	@Test
	public void aTapElsewhereSetsOffABomb() {
		quietLevel();
		ticks(20);
		GameCanvas.hero.bombNum = 3;
		Enemy en = new Enemy((byte) 4, 600, 100, 700, 100);
		enemies().add(en);
		// A tap outside the controls uses one bomb; the type 4 enemy, with 12 life, dies and
		// scores 50.
		tap(620, 120);
		ticks(1);
		assertEquals(2, GameCanvas.hero.bombNum);
		assertFalse(en.hastohit());
		assertEquals(50, get("score"));
		// bombframe 0 means the blast animation has started.
		assertEquals((byte) 0, get("bombframe"));
	}

	@Test
	public void contactAndEnemyBulletsCostLivesAndTheHeroReturnsWithABlast() {
		quietLevel();
		Enemy en = new Enemy((byte) 5, 427, 240, -20, -20);
		enemies().add(en);
		// One tick of contact costs a life and makes the hero unhittable.
		ticks(1);
		assertEquals(1, GameCanvas.hero.myLife);
		assertFalse(GameCanvas.hero.getHit());
		ticks(21);
		// After 21 more ticks the hero is back, invincible for a while, with a blast that has
		// killed the enemy.
		assertTrue(GameCanvas.hero.heroinvtime > 0);
		assertTrue((Byte) get("bombframe") >= 0);
		assertFalse(en.hastohit());

		GameCanvas.hero.heroinvtime = 0;
		// With heroinvtime 0 the shield is gone; a type 4 bullet fired right from (300, 216)
		// reaches the hero within 16 ticks and takes the last life.
		canv.addEnemyBullet((byte) 4, new Point(300, 216), 0);
		ticks(16);
		assertEquals(0, GameCanvas.hero.myLife);
	}
}
