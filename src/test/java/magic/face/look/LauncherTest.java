/*
 * Starts Pantalla1 the way a launcher would, by asking the package manager for this app's
 * MAIN/LAUNCHER activity, then checks what its Next button forwards and that all three first
 * screens show the ad placeholder text.
 */
package magic.face.look;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app from the manifest's launcher activity; README's start command runs this. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	private Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first match, so the manifest must declare exactly one launcher activity for
		// this to reach Pantalla1.
		String launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
		return Screens.start(main.setClassName(RuntimeEnvironment.getApplication(), launcher));
	}

	/** Picks the radio button (none for 0), taps Next; returns what that starts. */
	private Intent next(int radio) {
		Activity pantalla1 = launch();
		if (radio != 0) {
			pantalla1.findViewById(radio).performClick();
		}
		// Next starts Pantalla2 whether or not a radio button was picked.
		pantalla1.findViewById(R.id.avanzar).performClick();
		Intent started = shadowOf(pantalla1).getNextStartedActivity();
		assertEquals(Pantalla2.class.getName(), started.getComponent().getClassName());
		return started;
	}

	@Test
	public void nextSendsTheChosenOrientation() {
		assertEquals(2, next(R.id.r2).getIntExtra("orientacion", -1));
		assertEquals(1, next(R.id.r1).getIntExtra("orientacion", -1));
		// With no choice the extra is still sent, as 0; a missing extra would read as -1.
		assertEquals(0, next(0).getIntExtra("orientacion", -1));
	}

	@Test
	public void everyScreenShowsTheAdPlaceholder() {
		Activity pantalla1 = launch();
		pantalla1.findViewById(R.id.avanzar).performClick();
		Activity pantalla2 = Screens.start(shadowOf(pantalla1).getNextStartedActivity());
		pantalla2.findViewById(R.id.avanzar).performClick();
		// Each screen is started from the intent the previous Next produced, with default choices
		// throughout.
		Activity pantalla3 = Screens.start(shadowOf(pantalla2).getNextStartedActivity());
		for (Activity screen : new Activity[] { pantalla1, pantalla2, pantalla3 }) {
			assertEquals("Ad", ((TextView) screen.findViewById(R.id.adView)).getText().toString());
		}
	}
}
