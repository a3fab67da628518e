/*
 * Shows a short toast with the saved path once the media scanner reports the file; the activity
 * serves only for its UI thread and application context.
 */
package magic.face.look;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.widget.Toast;

/**
 * Told by the media scanner that the saved picture is scanned, tells the user where it was saved.
 */
public class SaveScanListener implements MediaScannerConnection.OnScanCompletedListener {

	private Activity activity;

	public SaveScanListener(Activity activity) {
		this.activity = activity;
	}

	public void onScanCompleted(final String path, Uri uri) {
		// The scanner calls back on its own thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// path is final so that the Runnable can still read it when it runs.
				Toast.makeText(activity.getApplicationContext(), "Picture saved in " + path, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
