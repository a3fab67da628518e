/*
 * Owns the photo, the ordered list of pieces and an undo stack kept in two parallel lists. Every
 * public change goes through change, which pushes the index and a clone of the piece before it is
 * altered, and then redraws; undo pops both lists together and puts the clone back in place.
 * Drawing to the screen happens only between surfaceCreated and surfaceDestroyed, while capture
 * renders the same picture into its own bitmap at any time.
 */
package magic.face.look;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Shows the photo with every piece on top, and draws again after each change while its surface
 * exists. The methods taking an index change that piece; undo takes the changes back one by one.
 */
public class FaceView extends SurfaceView implements SurfaceHolder.Callback {

	private Bitmap picture;
	private int pictureHeight;
	private int pictureWidth;
	/**
	 * Order matters: it is the index used by touch, undo and the settings, and later pieces are
	 * drawn on top.
	 */
	final ArrayList<FaceOverlay> overlays = new ArrayList<FaceOverlay>();
	/** For each change, the index of the piece and the piece as it was before. */
	private final ArrayList<Integer> undoIndexes = new ArrayList<Integer>();
	private final ArrayList<FaceOverlay> undoPieces = new ArrayList<FaceOverlay>();
	private boolean hasSurface = false;

	/** The photo is drawn the same way whatever paint and mode say. */
	public FaceView(Context context, Bitmap bitmap, int height, int width, int paint, int mode) {
		super(context);
		picture = bitmap;
		pictureHeight = height;
		pictureWidth = width;
		getHolder().addCallback(this);
	}

	public void addOverlay(FaceOverlay overlay) {
		overlays.add(overlay);
		draw();
	}

	public int getOverlayCount() {
		return overlays.size();
	}

	/** Sets the size of piece i to percent of its size as placed, keeping its centre. */
	public void setOverlaySize(int i, int percent, int alpha) {
		FaceOverlay overlay = change(i);
		overlay.resize(percent);
		overlay.alpha = alpha;
		draw();
	}

	public void setOverlayAlpha(int i, int alpha) {
		change(i).alpha = alpha;
		draw();
	}

	/** brightness is added to each colour channel of piece i. */
	public void setOverlayBrightness(int i, int brightness, int alpha) {
		FaceOverlay overlay = change(i);
		overlay.brightness = brightness;
		overlay.alpha = alpha;
		draw();
	}

	public void toGrayscale(int i) {
		change(i).grey = true;
		draw();
	}

	/** Piece i as first placed. */
	public void resetOverlay(int i) {
		change(i).reset();
		draw();
	}

	/** Takes back the last change to a piece; with nothing left it does nothing. */
	public void undo() {
		int last = undoPieces.size() - 1;
		if (last >= 0) {
			// Replaces the object rather than copying into it, so the list now holds the clone
			// that change kept.
			overlays.set(undoIndexes.remove(last), undoPieces.remove(last));
			draw();
		}
	}

	/** The nearest piece whose centre is within its range of (x, y), or -1 for none. */
	int findOverlay(float x, float y) {
		int found = -1;
		float nearest = 0;
		for (int i = 0; i < overlays.size(); i++) {
			float distance = overlays.get(i).distance(x, y);
			// Strict less-than means that on a tie the lower index wins.
			if (distance >= 0 && (found < 0 || distance < nearest)) {
				found = i;
				nearest = distance;
			}
		}
		return found;
	}

	/** Puts the centre of piece i at (x, y); a new change starts a step that undo takes back. */
	void moveOverlay(int i, int x, int y, boolean newChange) {
		// During a drag only the first move pushes a step; later moves alter the piece in place,
		// so one undo returns it to where the drag began.
		FaceOverlay overlay = newChange ? change(i) : overlays.get(i);
		overlay.x = x;
		overlay.y = y;
		draw();
	}

	/** Keeps piece i as it is for undo, and returns it to be changed. */
	private FaceOverlay change(int i) {
		FaceOverlay overlay = overlays.get(i);
		undoIndexes.add(i);
		undoPieces.add(overlay.clone());
		return overlay;
	}

	private void draw() {
		if (hasSurface) {
			Canvas canvas = getHolder().lockCanvas();
			// lockCanvas may give null when the surface cannot be drawn on, and then the frame is
			// skipped.
			if (canvas != null) {
				drawAll(canvas);
				getHolder().unlockCanvasAndPost(canvas);
			}
		}
	}

	private void drawAll(Canvas canvas) {
		// The photo is stretched to the stored width and height, which capture also uses as the
		// image size.
		canvas.drawBitmap(picture, null, new Rect(0, 0, pictureWidth, pictureHeight), null);
		for (FaceOverlay overlay : overlays) {
			overlay.draw(canvas);
		}
	}

	/** Draws the photo with its pieces into a new image file in external storage; returns its path. */
	public String capture() {
		Bitmap result = Bitmap.createBitmap(pictureWidth, pictureHeight, Bitmap.Config.ARGB_8888);
		drawAll(new Canvas(result));
		String path = null;
		try {
			// createTempFile adds a unique part between face and .png, so saves never overwrite
			// each other.
			File file = File.createTempFile("face", ".png", Environment.getExternalStorageDirectory());
			path = file.getPath();
			FileOutputStream out = new FileOutputStream(file);
			result.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Stays null when creating or writing the file fails.
		return path;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		draw();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		draw();
	}

	/** Stops the drawing; the activities call it with null before they finish. */
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
