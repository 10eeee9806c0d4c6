/*
 * Holds one shot, either in flight or playing its hit effect. Per-type tables indexed by bulletID
 * give its size, range flag, damage and hit animation. While isdie is false, drawBullet rotates
 * the flying image by angle. Once isdie is set, each dieRun call moves dieframe on to the next hit
 * image and returns true when the type's frame count is reached.
 */
package belsavia.war_parper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

public class Bullet {
	// 子弹编号 0 普通 1 钢笔 2 彩色笔 3 铅笔（主角），4 5 敌人子弹
	public static final byte[][] bulletWH = { { 12, 12 }, { 16, 16 }, { 20, 20 }, { 12, 12 }, { 14, 14 }, { 18, 18 } };
	// 彩色笔是范围子弹
	public static final boolean[] isRange = { false, false, true, false, false, false };
	public static final byte[] bulletPower = { 1, 2, 3, 1, 1, 1 };
	// 命中效果：首张图片编号与帧数（effect_shot0..5 是飞行中的子弹）
	private static final byte[][] DIEFRAME = { { 6, 4 }, { 6, 4 }, { 10, 7 }, { 6, 4 }, { 6, 4 }, { 6, 4 } };

	public byte bulletID;
	public Point XY = new Point();
	public int angle;
	public boolean isdie = false;
	private byte dieframe = 0;

	public Bullet(int x, int y, int angle, byte bulletID) {
		XY.x = x;
		XY.y = y;
		this.angle = angle;
		this.bulletID = bulletID;
	}

	// 命中效果播完时返回 true
	public boolean dieRun() {
		dieframe++;
		// For type 2 the effect starts at image 10 and has 7 frames, so the seventh call returns
		// true after images 10 to 16.
		return dieframe >= DIEFRAME[bulletID][1];
	}

	public void drawBullet(Canvas g, Paint p, Bitmap[] bulletImg) {
		if (isdie) {
			// Hit image is the type's first effect image plus dieframe; for type 0 that is images
			// 6 to 9.
			GameInfo.drawImage(g, bulletImg[DIEFRAME[bulletID][0] + dieframe], XY.x, XY.y, p, 1);
		} else {
			GameInfo.drawTranImg(g, bulletImg[bulletID], XY.x, XY.y, p, 1, angle);
		}
	}
}
