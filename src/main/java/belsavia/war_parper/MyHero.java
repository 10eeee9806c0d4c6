/*
 * Holds the player's position, life, bomb stock, weapon, aim angle and animation state; myHeroRun
 * advances it once per tick and drawHero paints it. Each tick steps the frame through STATE_FRAME
 * and chains the died, new and stop states. It also counts down the invulnerability, weapon and
 * bomb timers, moves the hero, and asks GameCanvas to spawn bullets at a muzzle offset taken from
 * bulletx. Speed is set by setHeroDir or setDirAngle and turned into motion with GameInfo's
 * fixed-point sine and cosine. The static info handler shows a toast on GameActivity.instance.
 */
package belsavia.war_parper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class MyHero {
	public static final boolean isChangle = false;
	/**
	 * Muzzle offsets are indexed by heroAngle / 10, so the 36 rows cover angles 0 to 359 and
	 * heroAngle must stay in that range.
	 */
	public static byte[][] bulletx = { { 46, 24 }, { 39, 28 }, { 32, 37 }, { 24, 43 }, { 6, 48 }, { 12, 48 }, { -6, 48 },
			{ -8, 49 }, { -17, 48 }, { -25, 46 }, { 14, 46 }, { 6, 49 }, { -6, 46 }, { -13, 54 }, { -18, 48 },
			{ -31, 43 }, { -38, 39 }, { -41, 31 }, { -47, 24 }, { -49, 16 }, { -50, 6 }, { -50, -2 }, { -48, -11 },
			{ -46, -20 }, { -46, -27 }, { -38, -33 }, { -29, -38 }, { 21, -39 }, { 30, -36 }, { 35, -30 }, { 38, -23 },
			{ 44, -15 }, { 44, -8 }, { 44, 0 }, { 44, 10 }, { 46, 15 } };
	public static final byte[] heroWH = { 15, 15 };
	public static final byte[] heroHitToolWH = { 40, 40 };
	public static int dirangle = 0;
	public int myLife = 0;
	private byte weaponsIndex = 0;
	public static final byte WEAPONS_NONE = 0;
	public static final byte WEAPONS_PEN = 1; // 钢笔炮
	public static final byte WEAPONS_CRAYON = 2; // 彩色笔炮
	public static final byte WEAPONS_PENCIL = 3; // 铅笔炮
	public int bombNum = 0;
	private byte bombtime = 20;

	public Point heroXY = new Point();
	private int weaponsTime = 0;
	/**
	 * A weapon set by setWeapons lasts 200 ticks and then falls back to WEAPONS_NONE.
	 */
	private final int MAXWEAPONSTIME = 150 + 50;

	public static final byte STATE_STOP = 0;
	public static final byte STATE_STOPACT = 1;
	public static final byte STATE_MOVE = 2;
	public static final byte STATE_MOVEACT = 3;
	public static final byte STATE_DIED = 4;
	public static final byte STATE_NEW = 5;
	/**
	 * Direction values are single bits (1, 2, 4, 8), so they can be OR-ed, and heromove0 tests
	 * each bit on its own.
	 */
	private byte heroDir = DIR_NONE;
	public static final byte DIR_NONE = 0;
	public static final byte DIR_UP = 1;
	public static final byte DIR_DOWN = 2;
	public static final byte DIR_LEFT = 4;
	public static final byte DIR_RIGHT = 8;

	/**
	 * Rows 0 to 5 match the state constants and row 6 is the isJa animation; the entries index the
	 * bitmap array passed to drawHero.
	 */
	private final static byte[][] STATE_FRAME = { { 0, 1, 0, 1 }, { 2, 3, 2, 3 }, { 4, 5, 6, 7 }, { 8, 9, 10, 11 },
			{ 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23 }, { 24, 25, 26, 27, 28, 29, 30, 31, 32 },
			{ 33, 34, 33, 34, 33, 34, 33, 34, 33, 34 } };

	private int bullettime;
	private byte state = 0;
	public byte heroinvtime = 0;
	private byte stateframe = 0;
	public boolean isover = false;

	public boolean isJa = false;
	private byte jaframe = 0;
	public int heroAngle = 0;
	private byte heroSpeed = 0;

	public void initData(int herox, int heroy, int life, int bombnum, int angle) {
		heroXY.x = herox;
		heroXY.y = heroy;
		myLife = life;
		// The larger bomb count is kept, so with bombNum 5 and bombnum 3 the stock stays 5.
		if (bombNum < bombnum) {
			bombNum = bombnum;
		}
		dirangle = 0;
		bullettime = 0;
		heroAngle = angle;
		setState(STATE_STOP);
		heroinvtime = 0;
		isover = false;
		isJa = false;
	}

	public void setDirAngle(int angle, int len) {
		dirangle = angle;
		setHeroDir(DIR_NONE, len);
	}

	public void setHeroDir(byte dir, int len) {
		heroDir = dir;
		// len maps to speed as follows: below 4 gives 0, 30 or more gives 14, otherwise len / 2,
		// so 20 gives 10.
		if (len < 4) {
			heroSpeed = 0;
		} else if (len >= 30) {
			heroSpeed = 14;
		} else {
			heroSpeed = (byte) (len / 2);
		}
	}

	public void setState(byte index) {
		// An out-of-range index leaves the state unchanged, but STATE_STOP still zeroes the speed.
		if (index >= 0 && index <= STATE_NEW) {
			state = index;
			stateframe = 0;
		}
		if (index == STATE_STOP) {
			heroSpeed = 0;
		}
	}

	public void setWeapons(byte index) {
		if (index > 0 && index <= 3) {
			weaponsIndex = index;
			weaponsTime = MAXWEAPONSTIME;
		} else {
			weaponsIndex = 0;
			weaponsTime = 0;
		}
	}

	public void myHeroRun(GameCanvas game) {
		if (isJa) {
			jaframe++;
			if (jaframe >= STATE_FRAME[6].length) {
				jaframe = 0;
				isJa = false;
			}
		} else {
			stateframe++;
			// When a row's frames run out, died moves on to new, and new moves on to stop with 50
			// ticks of invulnerability and a call to game.useBomb. The act states drop back to
			// their plain states.
			if (stateframe >= STATE_FRAME[state].length) {
				stateframe = 0;
				if (state == STATE_DIED) {
					setState(STATE_NEW);
					return;
				} else if (state == STATE_NEW) {
					setState(STATE_STOP);
					heroinvtime = 50;
					game.useBomb();
					return;
				} else if (state == STATE_STOPACT) {
					setState(STATE_STOP);
				} else if (state == STATE_MOVEACT) {
					setState(STATE_MOVE);
				}
			}
			// Timers, movement and firing all pause while the died or new animation plays.
			if (state != STATE_DIED && state != STATE_NEW) {
				if (heroinvtime > 0) {
					heroinvtime--;
					if (heroinvtime <= 0) {
						heroinvtime = 0;
					}
				}
				if (weaponsTime > 0) {
					weaponsTime--;
					if (weaponsTime <= 0) {
						weaponsTime = 0;
						setWeapons(WEAPONS_NONE);
					}
				}

				// Stop is turned into move on every tick, so the firing code below switches to
				// MOVEACT.
				if (state == STATE_STOP) {
					setState(STATE_MOVE);
				}
				if (isChangle) {
					heromove0();
				} else {
					heromove1();
				}
				bullettime++;
				bullettime = bullettime % 100000;
				// Fire intervals: none and pen every 2 ticks, crayon every 15, pencil every 3 with
				// three bullets at -30, 0 and +30 degrees.
				switch (weaponsIndex) {
				case WEAPONS_NONE:
					if (bullettime % 2 == 0) {
						if (state != STATE_STOPACT && state != STATE_MOVEACT) {
							setState(state == STATE_STOP ? STATE_STOPACT : STATE_MOVEACT);
						}
						game.addHeroBullet((byte) 0, getBulletXY(), heroAngle);
					}
					break;
				case WEAPONS_PEN:
					if (bullettime % 2 == 0) {
						if (state != STATE_STOPACT && state != STATE_MOVEACT) {
							setState(state == STATE_STOP ? STATE_STOPACT : STATE_MOVEACT);
						}
						game.addHeroBullet((byte) 1, getBulletXY(), heroAngle);
					}
					break;
				case WEAPONS_CRAYON:
					if (bullettime % 15 == 0) {
						if (state != STATE_STOPACT && state != STATE_MOVEACT) {
							setState(state == STATE_STOP ? STATE_STOPACT : STATE_MOVEACT);
						}
						game.addHeroBullet((byte) 2, getBulletXY(), heroAngle);
					}
					break;
				case WEAPONS_PENCIL:
					if (bullettime % 3 == 0) {
						if (state != STATE_STOPACT && state != STATE_MOVEACT) {
							setState(state == STATE_STOP ? STATE_STOPACT : STATE_MOVEACT);
						}
						game.addHeroBullet((byte) 3, getBulletXY(), getBulletAngle(30));
						game.addHeroBullet((byte) 3, getBulletXY(), heroAngle);
						game.addHeroBullet((byte) 3, getBulletXY(), getBulletAngle(-30));
					}
					break;
				}

				// useBomb needs this cooldown back at 0 before it allows another bomb.
				if (bombtime != 0) {
					bombtime--;
					if (bombtime <= 0) {
						bombtime = 0;
					}
				}
			}
		}
	}

	/**
	 * Each set direction bit moves the hero by heroSpeed within the same bounds that heromove1
	 * uses.
	 */
	private void heromove0() {
		if ((heroDir & DIR_UP) == DIR_UP) {
			heroXY.y -= heroSpeed;
			if (heroXY.y <= 50) {
				heroXY.y = 50;
			}

		}
		if ((heroDir & DIR_DOWN) == DIR_DOWN) {
			heroXY.y += heroSpeed;
			if (heroXY.y >= 430) {
				heroXY.y = 430;
			}
		}
		if ((heroDir & DIR_LEFT) == DIR_LEFT) {
			heroXY.x -= heroSpeed;
			if (heroXY.x <= 50) {
				heroXY.x = 50;
			}

		}
		if ((heroDir & DIR_RIGHT) == DIR_RIGHT) {
			heroXY.x += heroSpeed;
			if (heroXY.x >= 804) {
				heroXY.x = 804;
			}
		}
	}

	private void heromove1() {
		// The fixed-point trig is scaled back down by >> 16, so at angle 0 with a cosine of 65536
		// and speed 14, x grows by 14. The position is then clamped to x 50..804 and y 50..430.
		int sinB = GameInfo.sineTimes65536(dirangle);
		int cosB = GameInfo.cosineTimes65536(dirangle);
		heroXY.x += (heroSpeed * cosB) >> 16;
		heroXY.y += (heroSpeed * sinB) >> 16;
		if (heroXY.y <= 50) {
			heroXY.y = 50;
		}
		if (heroXY.y >= 430) {
			heroXY.y = 430;
		}
		if (heroXY.x <= 50) {
			heroXY.x = 50;
		}
		if (heroXY.x >= 804) {
			heroXY.x = 804;
		}
	}

	/**
	 * Returns true only when life falls below 0. Any other negative change starts the died
	 * animation, so life 1 with -1 gives 0, the died state and false.
	 */
	public boolean setLife(int life) {
		boolean isd = false;
		myLife += life;
		if (myLife < 0) {
			isd = true;
		} else if (life < 0) {
			setState(STATE_DIED);
		}
		return isd;
	}

	private Point getBulletXY() {
		Point bulletmoveXY = new Point();
		// For example, heroAngle 95 uses row 9, an offset of (-25, 46).
		bulletmoveXY.x = heroXY.x + bulletx[heroAngle / 10][0];
		bulletmoveXY.y = heroXY.y + bulletx[heroAngle / 10][1];
		return bulletmoveXY;
	}

	private int getBulletAngle(int angle) {
		// Adding 360 keeps a negative offset positive before the modulo. The loop only runs above
		// 360, so 30 - 30 + 360 returns 360, not 0.
		int angletmp = heroAngle + angle + 360;
		while (angletmp > 360) {
			angletmp %= 360;
		}
		return angletmp;
	}

	public boolean useBomb() {
		boolean isusew = false;
		// A bomb needs a zero cooldown and a positive stock; using one restarts the 20-tick
		// cooldown.
		if (bombtime == 0 && bombNum > 0) {
			bombNum--;
			bombtime = 20;
			isusew = true;
		}
		return isusew;
	}

	public void setHeroAngle(int ang) {
		heroAngle = ang;
	}

	/**
	 * The change is wrapped into 0..359, so 350 + 20 becomes 730 and then 10.
	 */
	public void setAngle(int ang) {
		heroAngle += ang;
		heroAngle += 360;
		heroAngle %= 360;
	}

	public boolean getHit() {
		// The hero can be hit only in the four stop or move states, and only while not
		// invulnerable.
		return state < STATE_DIED && heroinvtime == 0;
	}

	public void drawHero(Canvas g, Paint p, Bitmap[] map) {
		// While invulnerable, ticks where heroinvtime is a multiple of 4 skip the body, which
		// makes it blink; isJa draws row 6 instead.
		if ((heroinvtime == 0 || heroinvtime % 4 != 0) && !isover && !isJa) {
			if (stateframe >= STATE_FRAME[state].length) {
				stateframe = (byte) (STATE_FRAME[state].length - 1);
			}
			switch (state) {
			case STATE_MOVE:
			case STATE_MOVEACT:
			case STATE_STOP:
			case STATE_STOPACT:
				GameInfo.drawTranImg(g, map[STATE_FRAME[state][stateframe]], heroXY.x, heroXY.y, p, 1, heroAngle);
				break;
			case STATE_DIED: // 死掉
				GameInfo.drawImage(g, map[STATE_FRAME[state][stateframe]], heroXY.x, heroXY.y, p, 1);
				break;
			case STATE_NEW:
				// 拿出钢笔 钢笔座
				GameInfo.drawImage(g, map[STATE_FRAME[state][stateframe]], heroXY.x, heroXY.y, p, 1);
				// Three pieces are stacked above the hero and offset by penlicXY[stateframe],
				// whose 9 rows match the 9 frames of STATE_NEW.
				GameInfo.drawImage(g, map[35], heroXY.x + penlicXY[stateframe][0],
						heroXY.y - 61 + penlicXY[stateframe][1], p, 0);
				// 钢笔座tou
				GameInfo.drawImage(g, map[36], heroXY.x + 29 + penlicXY[stateframe][0],
						heroXY.y - 56 - 61 + penlicXY[stateframe][1], p, 0);
				// 钢笔杆
				GameInfo.drawImage(g, map[37], heroXY.x + 29 + 37 + penlicXY[stateframe][0],
						heroXY.y - 61 - 28 - 56 + penlicXY[stateframe][1], p, 0);
				break;
			}
		} else {
			if (isJa) {
				GameInfo.drawTranImg(g, map[STATE_FRAME[6][jaframe]], heroXY.x, heroXY.y, p, 1, heroAngle);
			}
		}
	}

	private byte[][] penlicXY = { { 0, 0 }, { -20, 13 }, { 7, 9 }, { -14, 25 }, { 9, 29 }, { -22, 44 }, { 0, 31 },
			{ -8, 58 }, { 0, 0 } };

	public void drawHeroAngle(Canvas g, Paint p, Bitmap map) {
		int sinB = GameInfo.sineTimes65536(heroAngle);
		int cosB = GameInfo.cosineTimes65536(heroAngle);
		int tmpx, tmpy, x, y;
		tmpx = heroXY.x + bulletx[heroAngle / 10][0];
		tmpy = heroXY.y + bulletx[heroAngle / 10][1];
		// The aim marker is drawn 150 pixels along heroAngle from the muzzle point.
		x = tmpx + ((cosB * 150) >> 16);
		y = tmpy + ((sinB * 150) >> 16);
		GameInfo.drawImage(g, map, x, y, p, 1);
	}

	// 弹出显示框
	// ①context 当前的activity、 ②str 显示信息
	private static void showToast(Context context, String str) {
		Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
		toast.show();
	}

	static String infoStr;
	/**
	 * Only message 0 sets the text; any other what value shows the previous infoStr again.
	 */
	public static Handler info = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				infoStr = "请先试玩闯关模式";
				break;
			}
			showToast(GameActivity.instance, infoStr);
			super.handleMessage(msg);
		}
	};

}
