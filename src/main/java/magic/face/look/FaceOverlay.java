/*
 * Keeps the current placement and look of one piece beside its fixed placed values, so resize and
 * reset always start from the first placement. FaceView holds a list of these, clones one before
 * each change for undo, uses distance to pick the piece under a touch and calls draw for each over
 * the photo.
 */
package magic.face.look;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Locale;

/**
 * One piece (an eye, glasses, hair or a hat) over the photo. (x, y) is the centre of the piece and
 * width x height its size; both start as placed and come back to that on reset.
 */
public class FaceOverlay implements Cloneable {

	int width;
	int height;
	int x;
	int y;
	int alpha = 255;
	int brightness = 0;
	boolean grey = false;
	private final int placedWidth;
	private final int placedHeight;
	private final int placedX;
	private final int placedY;
	/**
	 * A touch selects the piece when its squared distance from the centre is at most rangeLimit,
	 * the square of the radius that the callers give beside it.
	 */
	private int rangeLimit;
	private Bitmap image;

	/** centered is always 0: (x, y) is the centre whatever it says. */
	public FaceOverlay(int width, int height, int x, int y, int centered, int id, Context context, int radius, int rangeLimit) {
		// Current and placed values start equal, so a new piece already matches its reset state.
		this.width = placedWidth = width;
		this.height = placedHeight = height;
		this.x = placedX = x;
		this.y = placedY = y;
		this.rangeLimit = rangeLimit;
		image = BitmapFactory.decodeResource(context.getResources(),
				context.getResources().getIdentifier(imageName(id), "drawable", context.getPackageName()));
	}

	/**
	 * The drawable that the id names: 10001+style is the left eye (e...i), 10002+style the right
	 * eye (e...d), 20000+style glasses (g...), 30000+style hair (p...) and 40000+style a hat
	 * (s...), style 1000..1070 standing for 0000..0070. For example 11001 is e0000i, 21030 g0030.
	 */
	private static String imageName(int id) {
		int kind = id / 10000;
		int style = id % 10000;
		String side = "";
		if (kind == 1) {
			side = style % 10 == 1 ? "i" : "d";
			// Strips the side digit: id 11022 gives style 1022, side d, then style 1020 and the
			// name e0020d.
			style = style - style % 10;
		}
		return "egps".charAt(kind - 1) + String.format(Locale.US, "%04d", style - 1000) + side;
	}

	/** The squared distance from the centre to (px, py), or -1 when it lies outside rangeLimit. */
	float distance(float px, float py) {
		// With rangeLimit 900, a touch 20 across and 20 down gives 800 and counts.
		float d = (px - x) * (px - x) + (py - y) * (py - y);
		return d <= rangeLimit ? d : -1;
	}

	/** percent of the size as placed; the centre stays. */
	void resize(int percent) {
		// Always from the placed size, so calls never compound; 61 at 105 percent truncates to 64.
		width = placedWidth * percent / 100;
		height = placedHeight * percent / 100;
	}

	void reset() {
		width = placedWidth;
		height = placedHeight;
		x = placedX;
		y = placedY;
		alpha = 255;
		brightness = 0;
		grey = false;
	}

	void draw(Canvas canvas) {
		ColorMatrix colors = new ColorMatrix();
		if (grey) {
			colors.setSaturation(0);
		}
		// Applied after the grey step, the same offset goes to all three channels, so grey stays
		// grey; brightness -10 turns 210 into 200.
		colors.postConcat(new ColorMatrix(new float[] {
				1, 0, 0, 0, brightness,
				0, 1, 0, 0, brightness,
				0, 0, 1, 0, brightness,
				0, 0, 0, 1, 0 }));
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setColorFilter(new ColorMatrixColorFilter(colors));
		paint.setAlpha(alpha);
		// Width 60 at x 100 spans 70 to 130; an odd width gives the right side the extra pixel.
		int left = x - width / 2;
		int top = y - height / 2;
		canvas.drawBitmap(image, null, new Rect(left, top, left + width, top + height), paint);
	}

	@Override
	protected FaceOverlay clone() {
		try {
			// Every field is a primitive or the shared bitmap, so this shallow copy is a full
			// snapshot for undo.
			return (FaceOverlay) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
