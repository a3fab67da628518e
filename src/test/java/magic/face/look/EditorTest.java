/*
 * Drives SquaresActivity and SquaresActivityh through the same scenarios, run once for orientation
 * 1 on a 320x440 photo and once for orientation 2 on a 440x320 photo. Each test reaches the editor
 * through Pantalla3's gallery path, then works it through its buttons, the settings popup, touches
 * on the FaceView and the options menu. Results are read from the FaceView's pieces, the selection
 * field and the pixels of pictures saved and scanned, so a change to an editor's field names or to
 * the drawing shows up here.
 */
package magic.face.look;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

/** Both editors, each on a photo of its own orientation, as Pantalla3's gallery starts them. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class EditorTest {

	@ParameterizedRobolectricTestRunner.Parameters(name = "orientacion {0}")
	public static Collection<Object[]> orientations() {
		return Arrays.asList(new Object[][] { { 1 }, { 2 } });
	}

	private final int orientacion;
	private final int width;
	private final int height;
	private Activity editor;

	public EditorTest(int orientacion) {
		this.orientacion = orientacion;
		// Portrait is 320 wide and 440 high; landscape swaps them, keeping the sum at 760.
		width = orientacion == 1 ? 320 : 440;
		height = 760 - width;
	}

	private void open(int ojos, int gafas, int pelo, int sombrero, Uri photo) {
		if (orientacion == 2) {
			// Landscape resources are selected before the activity starts, so its layout is built
			// for that orientation.
			RuntimeEnvironment.setQualifiers("+land");
		}
		editor = Screens.start(Screens.pick(Screens.pantalla3(orientacion, ojos, gafas, pelo, sombrero), photo));
	}

	/** Eyes 1020 alone, on one face whose eyes are 60 apart in the middle of the photo. */
	private void openOneFace() throws Exception {
		open(1020, 0, 0, 0, Screens.photo(width, height, width / 2 - 30, height / 2, width / 2 + 30, height / 2));
	}

	private FaceView faceView() {
		// The two editors name their fields differently, so each helper asks which editor is
		// running.
		return editor instanceof SquaresActivity ? ((SquaresActivity) editor).faceView : ((SquaresActivityh) editor).mFaceView;
	}

	private FaceOverlay piece(int i) {
		return faceView().overlays.get(i);
	}

	private int selected() {
		return editor instanceof SquaresActivity ? ((SquaresActivity) editor).selected : ((SquaresActivityh) editor).selectedFace;
	}

	private void button(int word) {
		Screens.click(editor.getWindow().getDecorView(), editor.getString(word));
	}

	/** Opens the settings popup and taps one of its buttons, times over. */
	private void setting(int word, int times) {
		button(R.string.settings);
		for (int i = 0; i < times; i++) {
			Screens.click(Screens.popup().getContentView(), editor.getString(word));
		}
	}

	private void touch(int action, float x, float y) {
		// Down time, event time and meta state are 0; only the action and position matter to
		// FaceTouchListener.
		faceView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Does the action; the one new path that the media scanner is told of. */
	private static String scanned(Runnable action) {
		// Paths are compared as sets because the shadow keeps every path scanned so far; asserting
		// exactly one new path makes each save count.
		HashSet<String> before = new HashSet<String>(ShadowMediaScannerConnection.getSavedPaths());
		action.run();
		HashSet<String> added = new HashSet<String>(ShadowMediaScannerConnection.getSavedPaths());
		added.removeAll(before);
		assertEquals(1, added.size());
		return added.iterator().next();
	}

	private static Bitmap decode(String path) throws IOException {
		FileInputStream in = new FileInputStream(path);
		Bitmap picture = BitmapFactory.decodeStream(in);
		in.close();
		return picture;
	}

	/** Saves with the Save button; the picture written and scanned. */
	private Bitmap saved() throws IOException {
		return decode(scanned(() -> button(R.string.save)));
	}

	private static String colour(Bitmap picture, int x, int y) {
		return Integer.toHexString(picture.getPixel(x, y));
	}

	private static String rgb(int red, int green, int blue) {
		return Integer.toHexString(Color.rgb(red, green, blue));
	}

	@Test
	public void placesTheChosenPiecesOnEveryFace() throws Exception {
		// In portrait x is 80 and y 146, so the eyes sit at 50 and 110 on row 146 and at 210 and
		// 270 on row 292.
		int x = width / 4;
		int y = height / 3;
		open(1020, 1030, 1040, 1070, Screens.photo(width, height, x - 30, y, x + 30, y, 3 * x - 30, 2 * y, 3 * x + 30, 2 * y));
		assertEquals("Very Well, 2 Faces found", ShadowToast.getTextOfLatestToast());
		assertEquals(10, faceView().getOverlayCount());
		// each face: left eye, right eye, glasses, hair, hat
		for (int[] eye : new int[][] { { x - 30, y }, { x + 30, y }, { 3 * x - 30, 2 * y }, { 3 * x + 30, 2 * y } }) {
			boolean placed = false;
			// Indices 0, 1, 5 and 6 are the eyes of the two faces; each expected eye must match
			// one of them within a pixel, in either order.
			for (int i : new int[] { 0, 1, 5, 6 }) {
				placed |= Math.abs(piece(i).x - eye[0]) <= 1 && Math.abs(piece(i).y - eye[1]) <= 1;
			}
			assertTrue(eye[0] + "," + eye[1], placed);
		}
		// Piece 4 is the first face's hat, so the saved pixel at its centre comes from the hat's
		// image.
		assertEquals(rgb(190, 114, 194), colour(saved(), piece(4).x, piece(4).y));
		// locked to its orientation, the editor's whole picture lies on screen
		assertEquals(orientacion == 1 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
				editor.getPackageManager().getActivityInfo(editor.getComponentName(), 0).screenOrientation);
		// The view must fit its parent both ways, so none of the picture is cut off.
		View room = (View) faceView().getParent();
		assertTrue(faceView().getWidth() + "x" + faceView().getHeight() + " in " + room.getWidth() + "x" + room.getHeight(),
				faceView().getWidth() <= room.getWidth() && faceView().getHeight() <= room.getHeight());
	}

	@Test
	public void aPhotoOfTheOtherOrientationGoesToTheOtherEditor() throws Exception {
		// Swapping width and height gives a photo whose orientation disagrees with the editor.
		Uri photo = Screens.photo(height, width);
		open(1010, 1020, 1030, 1040, photo);
		Intent other = shadowOf(editor).getNextStartedActivity();
		assertEquals((orientacion == 1 ? SquaresActivityh.class : SquaresActivity.class).getName(), other.getComponent().getClassName());
		assertEquals(photo, other.getParcelableExtra("picture"));
		// The forward comes from the editor, so origen is 2 and camara 0, unlike the origen 1 that
		// Pantalla3Test expects from Pantalla3.
		assertEquals(0, other.getIntExtra("camara", -1));
		assertEquals(2, other.getIntExtra("origen", -1));
		assertEquals(1010, other.getIntExtra("defineOjos", -1));
		assertEquals(1020, other.getIntExtra("defineGafas", -1));
		assertEquals(1030, other.getIntExtra("definePelo", -1));
		assertEquals(1040, other.getIntExtra("defineSombrero", -1));
		assertTrue(editor.isFinishing());
	}

	@Test
	public void noPictureOrAMissingOneClosesTheEditor() throws Exception {
		// the gallery answers with no picture
		open(1020, 0, 0, 0, null);
		assertEquals("Error: File not found", ShadowToast.getTextOfLatestToast());
		assertEquals(Pantalla2.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		assertTrue(editor.isFinishing());
		// A file Uri that names no file gives a shorter message than the missing picture.
		open(1020, 0, 0, 0, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "gone.png")));
		assertEquals("File not found", ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void noFaceMeansNoPiecesAndNoSettings() throws Exception {
		open(1020, 1030, 1040, 1070, Screens.photo(width, height));
		assertEquals("No Face found, Try again with another photo, please", ShadowToast.getTextOfLatestToast());
		assertEquals(0, faceView().getOverlayCount());
		button(R.string.settings);
		assertEquals("sorry, you must a Face, try another photo", ShadowToast.getTextOfLatestToast());
		assertNull(Screens.popup());
	}

	@Test
	public void touchSelectsAPieceAndDraggingMovesIt() throws Exception {
		openOneFace();
		int x = piece(0).x;
		int y = piece(0).y;
		int placed = piece(0).width;
		// This point lies 58 across from the left eye but only about 3 from the right eye at x+60,
		// so the nearer right eye, index 1, is picked.
		touch(MotionEvent.ACTION_DOWN, x + 58, y + 2);
		touch(MotionEvent.ACTION_UP, x + 58, y + 2);
		assertEquals(1, selected());
		// One size_up step is 5 percent and goes to the selected piece only.
		setting(R.string.size_up, 1);
		assertEquals(placed * 105 / 100, piece(1).width);
		assertEquals(placed, piece(0).width);
		// far from every piece: the selection stays
		touch(MotionEvent.ACTION_DOWN, 5, 5);
		assertEquals(1, selected());

		// Pressing 3 right of the centre gives offsets -3 and 0, so moves to x+23 and x+43 put the
		// centre at x+20 and then at x+40, y+10.
		touch(MotionEvent.ACTION_DOWN, x + 3, y);
		touch(MotionEvent.ACTION_MOVE, x + 23, y + 10);
		touch(MotionEvent.ACTION_MOVE, x + 43, y + 10);
		touch(MotionEvent.ACTION_UP, x + 43, y + 10);
		assertEquals(0, selected());
		assertEquals((x + 40) + "," + (y + 10), piece(0).x + "," + piece(0).y);
		// the whole drag is one step back
		setting(R.string.undo, 1);
		assertEquals(x + "," + y, piece(0).x + "," + piece(0).y);
		// The earlier resize of piece 1 survives because it is an older step on the stack.
		assertEquals(placed * 105 / 100, piece(1).width);
	}

	@Test
	public void settingsChangeTheSavedPictureWithinTheirBounds() throws Exception {
		openOneFace();
		int x = piece(0).x;
		int y = piece(0).y;
		int placed = piece(0).width;
		Bitmap picture = saved();
		// Reference colours of the two eye pieces as placed, used by the later assertions.
		assertEquals(rgb(60, 90, 210), colour(picture, x, y));
		assertEquals(rgb(60, 90, 170), colour(picture, x + 60, y));

		// darker: the selected piece only; lighter: every piece
		setting(R.string.brightness_down, 1);
		picture = saved();
		// Each channel of piece 0 drops by 10, 210 becoming 200, while piece 1 keeps its colour.
		assertEquals(rgb(50, 80, 200), colour(picture, x, y));
		assertEquals(rgb(60, 90, 170), colour(picture, x + 60, y));
		setting(R.string.brightness_up, 2);
		picture = saved();
		// Piece 0 ends 10 above where it started and piece 1 rises by 10.
		assertEquals(rgb(70, 100, 220), colour(picture, x, y));
		assertEquals(rgb(70, 100, 180), colour(picture, x + 60, y));

		// Thirty taps end at the lower bound of 10, and thirty taps up bring back the full colour.
		setting(R.string.visibility_down, 30);
		assertEquals(10, piece(0).alpha);
		// the photo's black eye shows through
		int faded = saved().getPixel(x, y);
		assertTrue(Integer.toHexString(faded), Color.red(faded) < 10 && Color.green(faded) < 10 && Color.blue(faded) < 10);
		setting(R.string.visibility_up, 30);
		assertEquals(rgb(70, 100, 220), colour(saved(), x, y));

		// A hundred taps of 5 percent would pass 500 percent, so the size stops at 5 times placed;
		// the pixel two placed widths below the centre still shows the piece.
		setting(R.string.size_up, 100);
		assertEquals(placed * 5, piece(0).width);
		assertEquals(rgb(70, 100, 220), colour(saved(), x, y + 2 * placed));
		setting(R.string.size_down, 200);
		// At the floor of 5 percent the piece is so small that 10 below its centre the white
		// behind it shows.
		assertEquals(placed * 5 / 100, piece(0).width);
		assertEquals(rgb(255, 255, 255), colour(saved(), x, y + 10));
	}

	@Test
	public void greyResetAndUndo() throws Exception {
		openOneFace();
		int x = piece(0).x;
		int y = piece(0).y;
		String placed = piece(1).x + "," + piece(1).y + "," + piece(1).width;
		setting(R.string.brightness_down, 1);
		setting(R.string.grey, 1);
		Bitmap picture = saved();
		// Both pieces turn grey, so the grey button changed every piece, each as its own step.
		for (int px : new int[] { x, x + 60 }) {
			int grey = picture.getPixel(px, y);
			assertTrue(Integer.toHexString(grey), Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
		}
		// The first undo restores piece 1; the second restores piece 0's colour but leaves the
		// darkening.
		setting(R.string.undo, 1);
		assertEquals(rgb(60, 90, 170), colour(saved(), x + 60, y));
		setting(R.string.undo, 1);
		assertEquals(rgb(50, 80, 200), colour(saved(), x, y));
		// then nothing is left to take back
		setting(R.string.undo, 2);
		assertEquals(rgb(60, 90, 210), colour(saved(), x, y));

		// Selects piece 1 and drags it to x+90, y+30 before resizing and greying it.
		touch(MotionEvent.ACTION_DOWN, x + 60, y);
		touch(MotionEvent.ACTION_MOVE, x + 90, y + 30);
		setting(R.string.size_up, 20);
		setting(R.string.grey, 1);
		setting(R.string.reset, 1);
		// Reset discards the move, the size and the grey of piece 1 at once.
		assertEquals(placed, piece(1).x + "," + piece(1).y + "," + piece(1).width);
		assertEquals(rgb(60, 90, 170), colour(saved(), x + 60, y));
	}

	@Test
	public void laughPlaysTheSound() throws Exception {
		// Registers the raw sound's data source with the shadow player so it can be prepared: 600
		// ms long, no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://magic.face.look/" + R.raw.voz0023),
				new ShadowMediaPlayer.MediaInfo(600, 0));
		openOneFace();
		button(R.string.laugh);
		// The two editors keep their player under different field names.
		MediaPlayer player = ReflectionHelpers.getField(editor, orientacion == 1 ? "player" : "mediaPlayer");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
	}

	@Test
	public void saveWritesThePictureAndTheScanTellsWhere() throws Exception {
		openOneFace();
		String byButton = scanned(() -> button(R.string.save));
		Bitmap picture = decode(byButton);
		// The saved picture has the photo's size, not the screen's.
		assertEquals(width + "x" + height, picture.getWidth() + "x" + picture.getHeight());
		assertNotNull(decode(scanned(() -> shadowOf(editor).clickMenuItem(R.id.guardar))));
		// The listener is called directly with the button's path to check the toast text.
		new SaveScanListener(editor).onScanCompleted(byButton, null);
		assertEquals("Picture saved in " + byButton, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsThePictureAndCloses() throws Exception {
		// Way 0 shares with the button and way 1 with the sharei menu item, each on a fresh editor
		// since sharing finishes it.
		for (int way = 0; way < 2; way++) {
			openOneFace();
			String path = scanned(way == 0 ? () -> button(R.string.share) : () -> shadowOf(editor).clickMenuItem(R.id.sharei));
			Intent chooser = shadowOf(editor).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("image/*", send.getType());
			// The stream is a file Uri of the same path the scanner was told of.
			assertEquals(Uri.parse("file://" + path), send.getParcelableExtra(Intent.EXTRA_STREAM));
			assertNotNull(decode(path));
			assertTrue(editor.isFinishing());
		}
	}

	@Test
	public void menuBackAndExitCloseTheEditor() throws Exception {
		openOneFace();
		button(R.string.menu);
		// The menu button opens the options menu holding save, share and exit.
		Menu menu = shadowOf(editor).getOptionsMenu();
		for (int item : new int[] { R.id.guardar, R.id.sharei, R.id.exit }) {
			assertNotNull(menu.findItem(item));
		}
		shadowOf(editor).clickMenuItem(R.id.exit);
		assertTrue(editor.isFinishing());
		openOneFace();
		button(R.string.back);
		assertTrue(editor.isFinishing());
		openOneFace();
		// The hardware back key also finishes the editor.
		editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(editor.isFinishing());
	}
}
