/*
 * Test helpers that start app screens under Robolectric and give them synthetic photos. start
 * builds an activity from an explicit Intent, and pantalla3 uses it with the five choice extras.
 * photo draws a white PNG with black dots. pick hands that photo's Uri back as the gallery result
 * and returns whatever Pantalla3 starts next. popup and click then let a test work any shown popup
 * by its visible words.
 */
package magic.face.look;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** Starts the screens as the app joins them, and draws the photos that the tests give them. */
final class Screens {

	@SuppressWarnings("unchecked")
	static <T extends Activity> T start(Intent intent) {
		try {
			// The class comes from the intent's component, so the intent must name one explicitly.
			// setup runs the lifecycle up to visible before get returns the activity. The cast is
			// unchecked, so T must match that class.
			return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
		} catch (ClassNotFoundException e) {
			// A missing class fails the test instead of forcing callers to handle a checked
			// exception.
			throw new AssertionError(e);
		}
	}

	/** Pantalla3 as Pantalla2 starts it. */
	static Pantalla3 pantalla3(int orientacion, int ojos, int gafas, int pelo, int sombrero) {
		return start(new Intent(RuntimeEnvironment.getApplication(), Pantalla3.class).putExtra("orientacion", orientacion)
				.putExtra("defineOjos", ojos).putExtra("defineGafas", gafas).putExtra("definePelo", pelo)
				.putExtra("defineSombrero", sombrero));
	}

	/** Writes a white photo with a black spot of radius 6 at each (x, y) given. */
	static void photo(File file, int width, int height, int... spots) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint black = new Paint();
		// Without anti-aliasing, every pixel is either pure white or the Paint's default black, so
		// each dot has hard edges.
		black.setAntiAlias(false);
		// Spots come as x, y pairs: photo(f, 100, 50, 30, 25, 70, 25) draws dots centred at
		// (30,25) and (70,25).
		for (int i = 0; i < spots.length; i += 2) {
			canvas.drawCircle(spots[i], spots[i + 1], 6, black);
		}
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	static Uri photo(int width, int height, int... spots) throws IOException {
		// A new uniquely named file on external storage, so each call gets its own photo.
		File file = File.createTempFile("photo", ".png", Environment.getExternalStorageDirectory());
		photo(file, width, height, spots);
		return Uri.fromFile(file);
	}

	/** Picks the photo in Pantalla3's gallery; returns what that starts. */
	static Intent pick(Pantalla3 pantalla3, Uri photo) {
		pantalla3.findViewById(R.id.imagenGaleria).performClick();
		// The click must start an activity for result first. Its request is then answered with
		// RESULT_OK and the photo as data, just as a gallery pick would be.
		shadowOf(pantalla3).receiveResult(shadowOf(pantalla3).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(photo));
		// This consumes the next started activity, or gives null if Pantalla3 started none.
		return shadowOf(pantalla3).getNextStartedActivity();
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Clicks the view under root whose text, or else content description, is word. */
	static View click(View root, String word) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		for (View view : found) {
			// findViewsWithText matches any case-insensitive part of the text, so this keeps only
			// views whose whole text or description equals word. A missing description reads as
			// "null".
			if (word.equals(view instanceof TextView ? ((TextView) view).getText().toString() : "" + view.getContentDescription())) {
				view.performClick();
				return view;
			}
		}
		throw new AssertionError("nothing says " + word);
	}
}
