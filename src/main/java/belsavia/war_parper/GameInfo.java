/*
 * Static helpers shared by the sprites and the game view. They load PNGs from assets, draw bitmaps
 * by corner, by centre or rotated, and do integer angle and distance maths. They also give 16-bit
 * fixed-point sine and cosine, rectangle, point and circle hit tests, random ranges, and Paint
 * colour and text helpers. Bullet and Enemy use the angle, fixed-point and draw helpers, so their
 * movement and drawing share the screen angle convention. Only one drawImage overload is an
 * instance method.
 */
package belsavia.war_parper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.SurfaceView;
import android.view.View;

import java.io.InputStream;
import java.util.Random;

/**
 * Drawing, geometry and random helpers for GameCanvas and the sprites. Angles are degrees on the
 * screen: 0 points right and 90 down.
 */
public class GameInfo extends SurfaceView {
	public static int FONT_HEIGHT = 0;
	public static int FONT_WIDTH = 0;
	private static Random random = new Random();

	public GameInfo(Context context) {
		super(context);
	}

	// 读取 assets 中的 name.png
	public static Bitmap createImage(View view, String name) {
		try {
			// Any exception, such as a missing asset, returns null instead of propagating, so
			// callers must check the result.
			InputStream in = view.getContext().getAssets().open(name + ".png");
			Bitmap img = BitmapFactory.decodeStream(in);
			in.close();
			return img;
		} catch (Exception e) {
			return null;
		}
	}

	// anchor 0: x, y is the top-left corner; anchor 1: the centre
	public static void drawImage(Canvas g, Bitmap img, int x, int y, Paint p, int anchor) {
		if (anchor == 1) {
			// Integer halving: a 13 px wide image centred at x 100 is drawn from x 94.
			x -= img.getWidth() / 2;
			y -= img.getHeight() / 2;
		}
		g.drawBitmap(img, x, y, p);
	}

	public void drawImage(Canvas g, Bitmap img, Paint p, int w, int h) {
		// Stretches the whole bitmap over (0, 0) to (w, h).
		g.drawBitmap(img, null, new Rect(0, 0, w, h), p);
	}

	// Turned angle degrees clockwise about the anchor point
	public static void drawTranImg(Canvas g, Bitmap img, int x, int y, Paint p, int anchor, int angle) {
		// save and restore keep the rotation to this one draw, so later drawing is not turned.
		g.save();
		// Rotating about (x, y) turns the image about its anchor point, which with anchor 1 is its
		// centre.
		g.rotate(angle, x, y);
		drawImage(g, img, x, y, p, anchor);
		g.restore();
	}

	// So that (n * sin) >> 16 gives pixels
	public static int sineTimes65536(int angle) {
		// Angle 90 gives 65536, so a speed of 4 times this, shifted right by 16, moves 4 px down.
		return (int) Math.round(Math.sin(Math.toRadians(angle)) * 65536);
	}

	public static int cosineTimes65536(int angle) {
		return (int) Math.round(Math.cos(Math.toRadians(angle)) * 65536);
	}

	public static int getRandom(int min, int max) {
		// Both bounds are inclusive, so getRandom(1, 3) returns 1, 2 or 3; max must be at least
		// min because nextInt needs a positive bound.
		return min + random.nextInt(max - min + 1);
	}

	public static boolean isHit(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		// Strict comparisons: rectangles that only share an edge do not overlap.
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	public static boolean isHit(int px, int py, int x, int y, int w, int h) {
		// Half-open: a point on the left or top edge is inside, one on the right or bottom edge is
		// outside; Enemy passes 0, 0, 854, 480 to test for being on screen.
		return px >= x && px < x + w && py >= y && py < y + h;
	}

	public static boolean isHitRound(int x1, int y1, int r1, int x2, int y2, int r2) {
		int dx = x1 - x2;
		int dy = y1 - y2;
		// Compares squared distance with the squared sum of radii to avoid a square root; circles
		// that just touch do not count.
		return dx * dx + dy * dy < (r1 + r2) * (r1 + r2);
	}

	// The point r0 + r1 from (cx, cy) toward (x, y)
	public static Point getRoundXY(int cx, int cy, int r0, int x, int y, int r1) {
		double len = Math.sqrt((double) (x - cx) * (x - cx) + (double) (y - cy) * (y - cy));
		// Scales the direction toward (x, y) to length r0 + r1. If both points coincide, len is 0,
		// the division gives NaN, the int cast makes it 0, and (cx, cy) is returned.
		return new Point(cx + (int) ((x - cx) * (r0 + r1) / len), cy + (int) ((y - cy) * (r0 + r1) / len));
	}

	// 0..359
	public static int getAngle(int dx, int dy) {
		// atan2 gives -180 to 180; adding 360 and taking the remainder maps it to 0 to 359, so dx
		// 0, dy -5 gives -90 and then 270, straight up.
		return ((int) Math.round(Math.toDegrees(Math.atan2(dy, dx))) + 360) % 360;
	}

	public static int getXYlength(int x1, int y1, int x2, int y2) {
		// Squares in double so large coordinates do not overflow int; the result truncates, so
		// 4.99 becomes 4.
		return (int) Math.sqrt((double) (x1 - x2) * (x1 - x2) + (double) (y1 - y2) * (y1 - y2));
	}

	public static void setColor(Paint p, int rgb) {
		// Forces full opacity whatever the top byte of rgb holds.
		p.setColor(0xFF000000 | rgb);
	}

	public static void setColor(Paint p, int rgb, int alpha) {
		// alpha is used as a top byte, not shifted: pass 0x80000000 for half opacity, not 0x80.
		p.setColor((alpha & 0xFF000000) | (rgb & 0xFFFFFF));
	}

	public static void fillRect(Canvas g, Paint p, int x, int y, int w, int h) {
		g.drawRect(x, y, x + w, y + h, p);
	}

	public static void drawString(String str, int x, int y, Canvas g, Paint p) {
		g.drawText(str, x, y, p);
	}

	public static int getStrW(String str, Paint p) {
		return (int) p.measureText(str);
	}
}
