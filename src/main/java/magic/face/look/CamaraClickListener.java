/*
 * Builds a file Uri from the activity's imagePath, keeps it in cameraUri and passes it as
 * EXTRA_OUTPUT, so the photo's location is still known when the result returns with no data.
 */
package magic.face.look;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

/**
 * Asks the camera app for a photo, written to the file at the activity's imagePath.
 */
public class CamaraClickListener implements View.OnClickListener {

	private Pantalla3 activity;

	public CamaraClickListener(Pantalla3 activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.cameraUri = Uri.fromFile(new File(activity.imagePath));
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		camera.putExtra(MediaStore.EXTRA_OUTPUT, activity.cameraUri);
		// The request code lets the activity tell this result apart from the gallery's.
		activity.startActivityForResult(camera, Pantalla3.cameraRequestCode);
	}
}
