/*
 * Checks Pantalla2: each of the four slots opens a popup of codes, a choice shows its image in the
 * slot and Next forwards the code to Pantalla3 under the slot's extra. Presets fill all four
 * extras at once, and the orientation picked on Pantalla1 both locks the screens and travels on as
 * orientacion.
 */
package magic.face.look;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Pantalla2Test {

	/** Pantalla2 as Pantalla1 starts it after the radio button is picked (none for 0). */
	private Pantalla2 pantalla2(int radio) {
		// setup runs the activity through create, start and resume so its views can be clicked.
		Pantalla1 pantalla1 = Robolectric.buildActivity(Pantalla1.class).setup().get();
		if (radio != 0) {
			pantalla1.findViewById(radio).performClick();
		}
		pantalla1.avanzar(null);
		return Screens.start(shadowOf(pantalla1).getNextStartedActivity());
	}

	private Intent next(Activity pantalla2) {
		pantalla2.findViewById(R.id.avanzar).performClick();
		Intent started = shadowOf(pantalla2).getNextStartedActivity();
		assertEquals(Pantalla3.class.getName(), started.getComponent().getClassName());
		return started;
	}

	/**
	 * 0 and 1000 through 1070 in steps of 10, the values a slot can forward.
	 */
	private static String[] codes = { "0", "1000", "1010", "1020", "1030", "1040", "1050", "1060", "1070" };

	@Test
	public void eachChoiceShowsItsImageAndNextForwardsItsCode() {
		Pantalla2 pantalla2 = pantalla2(0);
		int[] slots = { R.id.imagenojos, R.id.imagengafas, R.id.imagenpelo, R.id.imagensombrero };
		String[] keys = { "defineOjos", "defineGafas", "definePelo", "defineSombrero" };
		for (int s = 0; s < slots.length; s++) {
			ImageButton slot = (ImageButton) pantalla2.findViewById(slots[s]);
			for (String code : codes) {
				// Each code is chosen from a fresh popup, which closes on the choice; the slot's
				// bitmap must then match the choice's.
				slot.performClick();
				PopupWindow popup = Screens.popup();
				assertTrue(popup.isShowing());
				// The returned view is the choice's ImageButton, whose drawable is compared with
				// the slot's.
				ImageButton choice = (ImageButton) Screens.click(popup.getContentView(), code);
				assertFalse(popup.isShowing());
				assertTrue(((BitmapDrawable) slot.getDrawable()).getBitmap().sameAs(((BitmapDrawable) choice.getDrawable()).getBitmap()));
				// Next is pressed after every choice, so each code is checked on its own.
				assertEquals(Integer.parseInt(code), next(pantalla2).getIntExtra(keys[s], -1));
			}
		}
	}

	@Test
	public void presetsSetAllFourCodes() {
		Pantalla2 pantalla2 = pantalla2(0);
		int[] words = { R.string.zombi, R.string.devil, R.string.pirata, R.string.cowboy, R.string.police,
				R.string.manga, R.string.comic, R.string.afro, R.string.beauty, R.string.ugly };
		// eyes, glasses, hair, hat of each preset, in the order above
		int[][] looks = { { 1060, 0, 1040, 0 }, { 1020, 0, 0, 1020 }, { 1020, 1030, 1040, 1070 }, { 0, 1040, 0, 1040 },
				{ 0, 1040, 0, 1010 }, { 1010, 0, 1010, 0 }, { 1070, 1070, 1070, 0 }, { 1040, 1050, 1000, 0 },
				{ 1000, 0, 1030, 0 }, { 1050, 1000, 1040, 0 } };
		// Each preset is clicked by its label, then Next shows which four codes it set.
		for (int i = 0; i < words.length; i++) {
			Screens.click(pantalla2.getWindow().getDecorView(), pantalla2.getString(words[i]));
			Intent next = next(pantalla2);
			assertEquals(looks[i][0], next.getIntExtra("defineOjos", -1));
			assertEquals(looks[i][1], next.getIntExtra("defineGafas", -1));
			assertEquals(looks[i][2], next.getIntExtra("definePelo", -1));
			assertEquals(looks[i][3], next.getIntExtra("defineSombrero", -1));
		}
	}

	@Test
	public void orientationLocksBothScreensAndReachesPantalla3() {
		// Index o doubles as the orientacion value: none 0, r1 1, r2 2.
		int[] radios = { 0, R.id.r1, R.id.r2 };
		int[] locks = { ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
				ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE };
		for (int o = 0; o < 3; o++) {
			Pantalla2 pantalla2 = pantalla2(radios[o]);
			// Pantalla2 locks to the choice and leaves the orientation unspecified when there was
			// none.
			assertEquals(locks[o], pantalla2.getRequestedOrientation());
			Intent next = next(pantalla2);
			assertEquals(o, next.getIntExtra("orientacion", -1));
			// the look that Pantalla2 starts with
			assertEquals(1020, next.getIntExtra("defineOjos", -1));
			assertEquals(1030, next.getIntExtra("defineGafas", -1));
			assertEquals(1040, next.getIntExtra("definePelo", -1));
			assertEquals(1070, next.getIntExtra("defineSombrero", -1));
			// Pantalla3, started from that intent, takes the same lock.
			assertEquals(locks[o], Screens.start(next).getRequestedOrientation());
		}
	}
}
