/*
 * Stand-in for the device's face detection (android.media.FaceDetector), whose native part is
 * empty under Robolectric. A plain Robolectric shadow, registered in robolectric.properties: each
 * dark round spot on the lighter picture is an eye, and two such spots side by side at about one
 * height make a face, whose mid-point lies between them and whose eyesDistance is their distance.
 */
package magic.face.look.host;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;

@Implements(FaceDetector.class)
public class ShadowFaceDetector {

	@RealObject
	private FaceDetector detector;
	private int maxFaces;

	/**
	 * Width and height are ignored here, so findFaces takes a bitmap of any size. The real
	 * FaceDetector rejects one that differs from them with IllegalArgumentException.
	 */
	@Implementation
	protected void __constructor__(int width, int height, int maxFaces) {
		this.maxFaces = maxFaces;
	}

	/**
	 * Unlike the real detector, this never rejects a faces array shorter than maxFaces with
	 * IllegalArgumentException. It just fills faces in order, for as many faces as it finds.
	 */
	@Implementation
	protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
		ArrayList<float[]> spots = findSpots(bitmap);
		boolean[] paired = new boolean[spots.size()];
		int found = 0;
		while (found < maxFaces) {
			// The closest pair of free spots side by side, at most one spot's height apart.
			int first = -1;
			int second = -1;
			float best = Float.MAX_VALUE;
			for (int i = 0; i < spots.size(); i++) {
				for (int j = 0; j < spots.size(); j++) {
					float[] a = spots.get(i);
					float[] b = spots.get(j);
					float dx = b[0] - a[0];
					float dy = Math.abs(b[1] - a[1]);
					float distance = (float) Math.hypot(dx, dy);
					if (!paired[i] && !paired[j] && dx > Math.max(a[2], b[2]) && dy <= Math.max(a[2], b[2])
							&& distance < best) {
						first = i;
						second = j;
						best = distance;
					}
				}
			}
			if (first < 0) {
				break;
			}
			paired[first] = paired[second] = true;
			float[] a = spots.get(first);
			float[] b = spots.get(second);
			if (faces[found] == null) {
				faces[found] = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
						ClassParameter.from(FaceDetector.class, detector));
			}
			ReflectionHelpers.setField(faces[found], "mMidPointX", (a[0] + b[0]) / 2);
			ReflectionHelpers.setField(faces[found], "mMidPointY", (a[1] + b[1]) / 2);
			ReflectionHelpers.setField(faces[found], "mEyesDist", best);
			ReflectionHelpers.setField(faces[found], "mConfidence", Math.min(a[3], b[3]));
			ReflectionHelpers.setField(faces[found], "mPoseEulerZ", (float) Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0])));
			found++;
		}
		return found;
	}

	/**
	 * The round spots darker than half the picture's mean brightness, each as {centre x, centre y,
	 * diameter, roundness}: the centre is the mean of its pixels' centres, and the roundness how
	 * much of a circle in its box the spot fills, at most 1.
	 */
	private static ArrayList<float[]> findSpots(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		long sum = 0;
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			pixels[i] = (((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000;
			sum += pixels[i];
		}
		int threshold = (int) (sum / pixels.length / 2);
		boolean[] seen = new boolean[pixels.length];
		int[] stack = new int[pixels.length];
		ArrayList<float[]> spots = new ArrayList<float[]>();
		for (int start = 0; start < pixels.length; start++) {
			if (seen[start] || pixels[start] >= threshold) {
				continue;
			}
			// Flood fill of one dark region.
			int size = 0;
			long sumX = 0;
			long sumY = 0;
			int top = 0;
			int minX = width, minY = height, maxX = 0, maxY = 0;
			stack[top++] = start;
			seen[start] = true;
			while (top > 0) {
				int p = stack[--top];
				int x = p % width;
				int y = p / width;
				size++;
				sumX += x;
				sumY += y;
				minX = Math.min(minX, x);
				maxX = Math.max(maxX, x);
				minY = Math.min(minY, y);
				maxY = Math.max(maxY, y);
				int[] next = { x > 0 ? p - 1 : -1, x < width - 1 ? p + 1 : -1, y > 0 ? p - width : -1, y < height - 1 ? p + width : -1 };
				for (int q : next) {
					if (q >= 0 && !seen[q] && pixels[q] < threshold) {
						seen[q] = true;
						stack[top++] = q;
					}
				}
			}
			float boxWidth = maxX - minX + 1;
			float boxHeight = maxY - minY + 1;
			float roundness = size / (boxWidth * boxHeight * (float) Math.PI / 4);
			if (size >= 4 && boxWidth <= 2 * boxHeight && boxHeight <= 2 * boxWidth && roundness >= 0.75f) {
				spots.add(new float[] { sumX / (float) size + 0.5f, sumY / (float) size + 0.5f, Math.max(boxWidth, boxHeight), Math.min(roundness, 1) });
			}
		}
		return spots;
	}
}
