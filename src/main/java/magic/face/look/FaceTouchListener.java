/*
 * Turns touches on a FaceView into selection and dragging: a press picks the nearest piece in
 * range and records the finger's offset from its centre, and each move puts the centre at finger
 * plus offset.
 */
package magic.face.look;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touching a piece selects it in the editor (SquaresActivity's selected, SquaresActivityh's
 * selectedFace); dragging moves it, the whole drag being one step for undo. A touch on no piece
 * leaves the selection as it is.
 */
public class FaceTouchListener implements View.OnTouchListener {

	private Activity activity;
	private int dragged = -1;
	private boolean moved;
	/** From the touch to the centre of the dragged piece. */
	private float offsetX;
	private float offsetY;

	public FaceTouchListener(Activity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View view, MotionEvent event) {
		FaceView faceView = (FaceView) view;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Each press starts fresh, so a press on no piece gives -1 and the moves after it do
			// nothing.
			dragged = faceView.findOverlay(event.getX(), event.getY());
			moved = false;
			if (dragged >= 0) {
				if (activity instanceof SquaresActivity) {
					((SquaresActivity) activity).selected = dragged;
				} else {
					((SquaresActivityh) activity).selectedFace = dragged;
				}
				offsetX = faceView.overlays.get(dragged).x - event.getX();
				offsetY = faceView.overlays.get(dragged).y - event.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragged >= 0) {
				// Only the first move asks for an undo step, so the rest of the drag joins it.
				faceView.moveOverlay(dragged, Math.round(event.getX() + offsetX), Math.round(event.getY() + offsetY), !moved);
				moved = true;
			}
			break;
		}
		// Returning true for ACTION_DOWN is what makes the view deliver the later moves.
		return true;
	}
}
