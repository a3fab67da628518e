/*
 * Starts ACTION_PICK over the external images table under galleryRequestCode; unlike the camera
 * listener it keeps nothing on the activity, so the result alone carries the picture.
 */
package magic.face.look;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * Asks the gallery for an image; its Uri comes back in the result's data.
 */
public class GaleriaClickListener implements View.OnClickListener {

	private Pantalla3 activity;

	public GaleriaClickListener(Pantalla3 activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(gallery, Pantalla3.galleryRequestCode);
	}
}
