/*
 * Checks Pantalla3's two sources of a photo: the camera request writes to cameraUri, the gallery
 * request returns a Uri in its data, and in both cases an OK result starts the editor for the
 * orientation with the look codes and the picture, while a cancelled result starts nothing.
 */
package magic.face.look;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Pantalla3Test {

	/**
	 * origen is 1 for every start from Pantalla3, and the four look codes match those given to
	 * Screens.pantalla3 in every test.
	 */
	private static void assertEditor(Class<?> editor, int orientacion, Uri picture, int camara, Intent started) {
		assertEquals(editor.getName(), started.getComponent().getClassName());
		assertEquals(orientacion, started.getIntExtra("orientacion", -1));
		assertEquals(picture, started.getParcelableExtra("picture"));
		assertEquals(camara, started.getIntExtra("camara", -1));
		assertEquals(1, started.getIntExtra("origen", -1));
		assertEquals(1010, started.getIntExtra("defineOjos", -1));
		assertEquals(0, started.getIntExtra("defineGafas", -1));
		assertEquals(1050, started.getIntExtra("definePelo", -1));
		assertEquals(1060, started.getIntExtra("defineSombrero", -1));
	}

	@Test
	public void cameraPhotoOpensTheEditorOfTheOrientation() throws Exception {
		Pantalla3 pantalla3 = Screens.pantalla3(1, 1010, 0, 1050, 1060);
		pantalla3.findViewById(R.id.imagenCamara).performClick();
		IntentForResult request = shadowOf(pantalla3).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
		assertEquals(Pantalla3.cameraRequestCode, request.requestCode);
		Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(pantalla3.cameraUri, output);
		// The photo must exist at the output path before the result arrives, as the camera app
		// would have written it; the result carries no data.
		Screens.photo(new File(output.getPath()), 300, 400);
		shadowOf(pantalla3).receiveResult(request.intent, Activity.RESULT_OK, null);
		// camara is 1 for the camera, and the picture extra is the output Uri itself.
		assertEditor(SquaresActivity.class, 1, output, 1, shadowOf(pantalla3).getNextStartedActivity());
	}

	@Test
	public void galleryPictureOpensTheEditorOfTheOrientation() throws Exception {
		Pantalla3 pantalla3 = Screens.pantalla3(2, 1010, 0, 1050, 1060);
		Uri picture = Screens.photo(400, 300);
		pantalla3.findViewById(R.id.imagenGaleria).performClick();
		IntentForResult request = shadowOf(pantalla3).getNextStartedActivityForResult();
		assertEquals(Pantalla3.galleryRequestCode, request.requestCode);
		assertEquals(Intent.ACTION_PICK, request.intent.getAction());
		// The chosen picture comes back as the result intent's data.
		shadowOf(pantalla3).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picture));
		// Orientation 2 leads to SquaresActivityh, with camara 0 for the gallery.
		assertEditor(SquaresActivityh.class, 2, picture, 0, shadowOf(pantalla3).getNextStartedActivity());
	}

	@Test
	public void cancelledRequestsStartNothing() {
		Pantalla3 pantalla3 = Screens.pantalla3(1, 1010, 0, 1050, 1060);
		for (int button : new int[] { R.id.imagenCamara, R.id.imagenGaleria }) {
			pantalla3.findViewById(button).performClick();
			// The request is taken from the queue and answered with RESULT_CANCELED; the queue
			// then stays empty.
			shadowOf(pantalla3).receiveResult(shadowOf(pantalla3).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
			assertNull(shadowOf(pantalla3).getNextStartedActivity());
		}
	}
}
