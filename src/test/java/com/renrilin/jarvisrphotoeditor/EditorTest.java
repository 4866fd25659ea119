/*
 * Drives the editor as a user does: a plain photo is picked and skipped past cropping, then
 * crowns, stickers and gradients are chosen on their grid screens. Touches go to the frame as one
 * finger's down, moves and up, so the frame itself decides which sticker gets them. The effect is
 * judged by reading single pixels from the editor's frame bitmap within AppRun's colour tolerance.
 */
package com.renrilin.jarvisrphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 7 to 11: crowns, stickers and gradients on the photo, and the sticker's handles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

	/**
	 * Colours expected where the test reads: PHOTO on the bare picture, ORANGE on the crown picked
	 * at cell 1, BLUE on the sticker picked at cell 1, DELETE on the delete handle.
	 */
	static final int PHOTO = 0xFF404040, ORANGE = 0xFFFB8C00, BLUE = 0xFF1E88E5,
			DELETE = 0xFFC62828;

	static int pixel(Air_EditActivity editor, float x, float y) {
		// Reads one pixel of what getFrameBitmap returns; the coordinates are cut to whole pixels.
		return editor.getFrameBitmap().getPixel((int) x, (int) y);
	}

	/** A finger put down at the first point and lifted at the last, on the frame. */
	static void touch(FrameLayout frame, float... points) {
		long down = SystemClock.uptimeMillis();
		// Index of the last x in the flat x, y list; with a single point it is 0, so a tap is a
		// down and an up at the same place.
		int last = points.length - 2;
		for (int i = 0; i <= last; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			// Event times grow with the index only to keep the events in order.
			frame.dispatchTouchEvent(MotionEvent.obtain(down, down + i, action, points[i],
					points[i + 1], 0));
		}
		frame.dispatchTouchEvent(MotionEvent.obtain(down, down + last + 1, MotionEvent.ACTION_UP,
				points[last], points[last + 1], 0));
		// Lets redraws and any dialog opened by the touch finish before pixels or dialogs are
		// read.
		AppRun.idle(100);
	}

	/** Taps the colour in the dialog that a sticker's colour handle opened. */
	static void pickColour(int colour) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		GridView colours = (GridView) shadowOf(dialog).getView();
		int at = 0;
		// The grid is searched by colour value, so the test does not depend on the order of the
		// colours.
		while ((Integer) colours.getItemAtPosition(at) != colour) {
			at++;
		}
		colours.performItemClick(null, at, at);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void crownPickBecomesAStickerInEditOnThePhoto() throws Exception {
		Air_EditActivity editor = AppRun.editorOn(PHOTO);
		AppRun.pickCell(editor, R.id.crown, 1);
		// The frame already held two children before the pick, so the crown sticker is the third,
		// at index 2.
		assertEquals(3, editor.FrameEditor.getChildCount());
		assertTrue(editor.FrameEditor.getChildAt(2) instanceof Air_StickerViews);
		float cx = editor.FrameEditor.getWidth() / 2f, cy = editor.FrameEditor.getHeight() / 2f;
		AppRun.assertColour(ORANGE, pixel(editor, cx, cy));
		AppRun.assertColour(PHOTO, pixel(editor, cx + 70, cy));
		// In edit: its delete handle stands at the square's top left corner (above its word).
		AppRun.assertColour(DELETE, pixel(editor, cx - 60, cy - 74));
	}

	@Test
	public void stickerPickBecomesASticker() throws Exception {
		Air_EditActivity editor = AppRun.editorOn(PHOTO);
		AppRun.pickCell(editor, R.id.sticker, 1);
		float cx = editor.FrameEditor.getWidth() / 2f, cy = editor.FrameEditor.getHeight() / 2f;
		AppRun.assertColour(BLUE, pixel(editor, cx, cy));
		AppRun.assertColour(PHOTO, pixel(editor, cx + 40, cy - 40));
	}

	@Test
	public void gradientLiesOverThePhotoAtHalfOpacity() throws Exception {
		Air_EditActivity editor = AppRun.editorOn(PHOTO);
		// After the gradient grid closes, the gradient view shows the very bitmap held in
		// grad_bmp, at half alpha, over the photo.
		AppRun.pickCell(editor, R.id.framebtn, 2);
		ImageView grad = (ImageView) editor.findViewById(R.id.img_grad);
		assertSame(Air_GRAD_Activity.grad_bmp, ((BitmapDrawable) grad.getDrawable()).getBitmap());
		assertEquals(0.5f, grad.getAlpha(), 0);
		AppRun.assertColour(0xFF923C3A, pixel(editor, 5, 5));

		AppRun.pickCell(editor, R.id.framebtn, 0);
		AppRun.assertColour(0xFF9E8C3A, pixel(editor, 5, 5));
		// Leaving the grid by Back keeps the gradient already shown.
		AppRun.pickCell(editor, R.id.framebtn, -1);
		AppRun.assertColour(0xFF9E8C3A, pixel(editor, 5, 5));
	}

	@Test
	public void stickerMovesTakesAColourScalesTurnsAndIsDeletedByItsHandles() throws Exception {
		Air_EditActivity editor = AppRun.editorOn(PHOTO);
		AppRun.pickCell(editor, R.id.crown, 1);
		FrameLayout frame = editor.FrameEditor;
		// Sixty pixels right of the frame's centre, where the crown's centre will be after the
		// first drag; the later handle points are measured from here.
		float cx = frame.getWidth() / 2f + 60, cy = frame.getHeight() / 2f;

		// Starts on the crown's centre and drags it 60 pixels right in two moves.
		touch(frame, cx - 60, cy, cx - 30, cy, cx, cy);
		AppRun.assertColour(PHOTO, pixel(editor, cx - 90, cy));
		AppRun.assertColour(ORANGE, pixel(editor, cx + 40, cy));

		// The colour handle, at the top right corner.
		touch(frame, cx + 60, cy - 60);
		// The tap at 60 right and 60 up from the centre hit the colour handle, which opened this
		// dialog.
		pickColour(Color.GREEN);
		AppRun.assertColour(Color.GREEN, pixel(editor, cx, cy));
		AppRun.assertColour(PHOTO, pixel(editor, cx, cy + 52));

		// The scale handle, at the bottom right corner, turned 45 degrees back and drawn out by
		// half: the square becomes a diamond, 94 pixels from its centre to each point.
		touch(frame, cx + 60, cy + 60, cx + 100, cy + 30, cx + 127, cy);
		AppRun.assertColour(Color.GREEN, pixel(editor, cx + 85, cy));
		AppRun.assertColour(PHOTO, pixel(editor, cx + 60, cy + 55));

		// The delete handle, at the top left corner, which now points left.
		touch(frame, cx - 127, cy);
		// The tap at 127 left hit the delete handle, and the frame is back to its two earlier
		// children.
		assertEquals(2, frame.getChildCount());
		AppRun.assertColour(PHOTO, pixel(editor, cx, cy));
	}

	@Test
	public void tapOnAStickerBelowMakesItCurrentAndTapOnTheFrameEndsEditing() throws Exception {
		Air_EditActivity editor = AppRun.editorOn(PHOTO);
		AppRun.pickCell(editor, R.id.crown, 1);
		AppRun.pickCell(editor, R.id.sticker, 1);
		FrameLayout frame = editor.FrameEditor;
		float cx = frame.getWidth() / 2f, cy = frame.getHeight() / 2f;
		// The drag starts on the sticker, the one added last and drawn on top, and moves it 80
		// pixels right, off the crown.
		touch(frame, cx, cy, cx + 80, cy);
		AppRun.assertColour(DELETE, pixel(editor, cx + 20, cy - 74));
		AppRun.assertColour(PHOTO, pixel(editor, cx - 60, cy - 74));

		// A tap on the crown's uncovered part makes it current: its handles show again and the
		// sticker's are gone.
		touch(frame, cx - 50, cy);
		AppRun.assertColour(DELETE, pixel(editor, cx - 60, cy - 74));
		AppRun.assertColour(PHOTO, pixel(editor, cx + 20, cy - 74));

		// A tap on the frame away from both stickers ends editing; no handle shows, and the crown
		// is still drawn.
		touch(frame, 10, frame.getHeight() - 10);
		AppRun.assertColour(PHOTO, pixel(editor, cx - 60, cy - 74));
		AppRun.assertColour(ORANGE, pixel(editor, cx - 40, cy));

		// The crown, current again, takes the colour in its own square shape, not the diamond's.
		touch(frame, cx - 50, cy);
		// The crown's colour handle, at its top right corner.
		touch(frame, cx + 60, cy - 75);
		pickColour(Color.GREEN);
		AppRun.assertColour(Color.GREEN, pixel(editor, cx - 35, cy + 35));
	}

	@Test
	public void opacityBarShowsHidesAndSetsTheCurrentStickersAlpha() throws Exception {
		Air_EditActivity editor = AppRun.editorOn(PHOTO);
		AppRun.pickCell(editor, R.id.crown, 1);
		View bar = editor.findViewById(R.id.opacity_lay);
		// The filter button toggles the bar: the first click shows it and the second hides it.
		editor.findViewById(R.id.filter).performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		((SeekBar) editor.findViewById(R.id.seek_bar)).setProgress(50);
		// Progress 50 comes out as alpha 0.5 on the crown, the current sticker.
		assertEquals(0.5f, editor.FrameEditor.getChildAt(2).getAlpha(), 0);
		editor.findViewById(R.id.filter).performClick();
		assertEquals(View.INVISIBLE, bar.getVisibility());
	}
}
