/*
 * Moves, shoots and animates one enemy, reading every per-type constant from the static tables by
 * enemyIndex. Position is kept in 16.16 fixed point in fx and fy. Velocity is the type's speed
 * times the scaled cosine and sine of an angle. enemyRun steers by the type's SPEEDDIR, advances
 * the position, copies the whole-pixel part to enemyXY and fires through GameCanvas.addEnemyBullet
 * on the type's interval. setState moves the enemy out of state 0 and restarts frame; from then on
 * it stops moving and the death animation plays until isDisa.
 */
package belsavia.war_parper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

public class Enemy {
	// 怪物类型 0..6
	public static final byte[][] enemyWH = { { 40, 40 }, { 44, 44 }, { 36, 36 }, { 40, 40 }, { 64, 64 }, { 44, 44 },
			{ 52, 52 } };
	public static final short[] enemyScore = { 10, 20, 15, 30, 50, 40, 60 };
	private static final byte[] ENEMYLIFE = { 1, 3, 2, 4, 12, 5, 8 };
	private static final byte[] SPEED = { 4, 3, 7, 3, 2, 0, 3 };
	// 0 从起点飞向目标点 1 追踪主角 2 在场内来回反弹 3 原地不动
	public static final byte[] SPEEDDIR = { 0, 2, 0, 1, 2, 3, 1 };
	// 射击：子弹编号 间隔帧数（0 不射击）
	private static final byte[][] SHOOT = { { 0, 0 }, { 4, 40 }, { 0, 0 }, { 0, 0 }, { 5, 30 }, { 4, 25 }, { 5, 35 } };
	// enemy0..41 每类 6 张移动图，enemy42..47 死亡动画
	private static final byte MOVEFRAME = 6;
	private static final byte DIEIMG = 42;
	private static final byte DIEFRAME = 6;

	public byte enemyIndex;
	public Point enemyXY = new Point();
	public Point enemyMoveXY = new Point();
	private int life;
	private byte state = 0;
	private int frame = 0;
	// 位置与速度，低 16 位为小数
	private int fx, fy, vx, vy;

	public Enemy(byte enemyIndex, int x, int y, int x1, int y1) {
		this.enemyIndex = enemyIndex;
		enemyXY.x = x;
		enemyXY.y = y;
		enemyMoveXY.x = x1;
		enemyMoveXY.y = y1;
		life = ENEMYLIFE[enemyIndex];
		// Shifting by 16 makes the pixel the integer part, so speeds below one pixel per tick
		// still add up.
		fx = x << 16;
		fy = y << 16;
		setSpeed(GameInfo.getAngle(x1 - x, y1 - y));
	}

	private void setSpeed(int angle) {
		// Type 0 at angle 0 gives vx = 4 * 65536, four pixels per tick, and vy = 0.
		vx = SPEED[enemyIndex] * GameInfo.cosineTimes65536(angle);
		vy = SPEED[enemyIndex] * GameInfo.sineTimes65536(angle);
	}

	public void enemyRun(Point heroXY, GameCanvas game) {
		frame++;
		// frame counts before this return, so the death animation and isDisa still advance after
		// movement stops.
		if (state != 0) {
			return;
		}
		// Types with SPEEDDIR 0 or 3 keep the velocity set in the constructor; type 5 has SPEED 0,
		// so it never moves.
		switch (SPEEDDIR[enemyIndex]) {
		case 1:
			setSpeed(GameInfo.getAngle(heroXY.x - enemyXY.x, heroXY.y - enemyXY.y));
			break;
		case 2:
			// Turns back only when inside the 30 px margin and still heading outward, so an enemy
			// beyond the edge is not flipped every tick.
			if (enemyXY.x < 30 && vx < 0 || enemyXY.x > 824 && vx > 0) {
				vx = -vx;
			}
			if (enemyXY.y < 30 && vy < 0 || enemyXY.y > 450 && vy > 0) {
				vy = -vy;
			}
			break;
		}
		fx += vx;
		fy += vy;
		// The arithmetic shift floors, so a position of -0.5 px becomes -1.
		enemyXY.x = fx >> 16;
		enemyXY.y = fy >> 16;
		// Fires only while on the 854x480 screen, once every SHOOT[type][1] ticks, aimed at the
		// hero's current position; type 1 fires bullet 4 every 40 ticks.
		if (SHOOT[enemyIndex][1] > 0 && frame % SHOOT[enemyIndex][1] == 0
				&& GameInfo.isHit(enemyXY.x, enemyXY.y, 0, 0, 854, 480)) {
			game.addEnemyBullet(SHOOT[enemyIndex][0], enemyXY,
					GameInfo.getAngle(heroXY.x - enemyXY.x, heroXY.y - enemyXY.y));
		}
	}

	// 受到伤害，打死时返回 true
	public boolean setLife(int power) {
		life -= power;
		// Life may go below zero; every hit after that also returns true.
		return life <= 0;
	}

	public void setState(byte state) {
		this.state = state;
		frame = 0;
	}

	public boolean canHit() {
		return state == 0;
	}

	public boolean hastohit() {
		return state == 0;
	}

	// 死亡动画结束
	public boolean isDisa() {
		// setState restarts frame at 0, so this turns true DIEFRAME ticks after state 1 is set.
		return state == 1 && frame >= DIEFRAME;
	}

	public void drawEnemy(Canvas g, Paint p, Bitmap[] enemyImg) {
		if (state == 0) {
			// Image is type * 6 + frame / 2 % 6, so each move image shows for two ticks; type 2 at
			// frame 5 draws image 14.
			GameInfo.drawImage(g, enemyImg[enemyIndex * MOVEFRAME + frame / 2 % MOVEFRAME], enemyXY.x, enemyXY.y, p, 1);
		} else {
			// Clamped at the last death image in case the enemy is drawn after the animation has
			// run out.
			GameInfo.drawImage(g, enemyImg[DIEIMG + Math.min(frame, DIEFRAME - 1)], enemyXY.x, enemyXY.y, p, 1);
		}
	}
}
