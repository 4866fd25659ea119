/*
 * Each test starts from the launcher and brings a photo in. The camera route writes a JPEG to the
 * file named in the camera intent and tags it for a quarter turn; the gallery route picks a
 * red-and-blue photo. The results are read, once the next screen has opened, from Air_Utils's
 * static bitmaps and from the crop screen's bmp field.
 */
package com.renrilin.jarvisrphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Jobs 1, 2, 5, 6 and 12: a photo from the camera or the gallery, through the crop screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoInTest {

	/** The picture, scaled, is red on its left half and blue on its right. */
	static void assertIsThePhoto(Bitmap image) {
		// The picked photo is 1200x800, so 1.5; the 0.02 allows for rounding in scaled sizes.
		assertEquals(1.5, (double) image.getWidth() / image.getHeight(), 0.02);
		// Samples a quarter of the width in from each side, well clear of the seam in the middle.
		AppRun.assertColour(Color.RED, image.getPixel(image.getWidth() / 4, image.getHeight() / 2));
		AppRun.assertColour(Color.BLUE, image.getPixel(image.getWidth() * 3 / 4, image.getHeight() / 2));
	}

	@Test
	public void cameraPhotoIsTurnedUprightAndFittedIntoHalfTheScreenHeight() throws Exception {
		Activity home = AppRun.start();
		home.findViewById(R.id.camera).performClick();
		IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The test plays the camera: it writes a 1600x1200 JPEG at the path given by EXTRA_OUTPUT
		// and sets orientation 6, a quarter turn clockwise.
		String path = ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		AppRun.jpeg(new File(path), 1600, 1200, Color.RED, Color.BLUE);
		ExifInterface exif = new ExifInterface(path);
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
		exif.saveAttributes();

		// The result carries an empty intent, so the app has to read the photo from the file it
		// asked for.
		shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		assertTrue(AppRun.follow(home) instanceof Air_Image_crop);
		// Half the screen height in pixels, which the upright, taller-than-wide picture must match
		// exactly in height.
		int box = home.getResources().getDisplayMetrics().heightPixels / 2;
		Bitmap shown = Air_Utils.bmp;
		assertTrue(shown.getHeight() > shown.getWidth());
		assertEquals(box, shown.getHeight());
		// Turned a quarter clockwise: the left half, red, is now on top.
		AppRun.assertColour(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 4));
	}

	@Test
	public void galleryPickSkippedGivesTheEditorTheWholePhoto() throws Exception {
		Activity crop = AppRun.cropOn(Color.RED, Color.BLUE);
		assertTrue(crop instanceof Air_Image_crop);
		ImageView view = (ImageView) crop.findViewById(com.edmodo.cropper.R.id.ImageView_image);
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();

		crop.findViewById(R.id.cancel).performClick();
		assertTrue(AppRun.follow(crop) instanceof Air_EditActivity);
		// The editor gets the very bitmap the crop view shows, not another decode.
		assertSame(shown, Air_Utils.bits);
		assertIsThePhoto(Air_Utils.bits);
	}

	@Test
	public void bothDonesGiveTheEditorTheCropWindowsPart() throws Exception {
		// Both done buttons are checked, each on a fresh run from the start.
		for (int done : new int[] { R.id.done, R.id.btnDone }) {
			Air_Image_crop crop = (Air_Image_crop) AppRun.cropOn(Color.RED, Color.BLUE);
			crop.findViewById(done).performClick();
			assertTrue(AppRun.follow(crop) instanceof Air_EditActivity);
			// The editor's picture is smaller than the crop screen's bitmap on both sides, so only
			// the crop window's part was passed on.
			assertTrue(Air_Utils.bits.getWidth() < crop.bmp.getWidth());
			assertTrue(Air_Utils.bits.getHeight() < crop.bmp.getHeight());
		}
	}

	@Test
	public void cancelledOrUnreadablePickStaysHomeAndBackOnCropReturnsHome() throws Exception {
		Activity home = AppRun.start();
		home.findViewById(R.id.galary).performClick();
		// A cancelled gallery result starts no screen.
		AppRun.reply(home, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(home).getNextStartedActivity());

		// A picked file that is no image: the crop screen says so and closes.
		home.findViewById(R.id.galary).performClick();
		// A text file with a .jpg name, so the crop screen has to fail on the content, not on the
		// name.
		File text = new File(home.getCacheDir(), "notes.jpg");
		Files.write(text.toPath(), "no photo".getBytes());
		Activity unread = AppRun.pick(home, text);
		assertTrue(unread.isFinishing());
		assertEquals("Error in loading image", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(unread).getNextStartedActivity());

		Activity crop = AppRun.cropOn(Color.RED, Color.BLUE);
		crop.findViewById(R.id.btnback).performClick();
		assertTrue(crop.isFinishing());
		// Back on the crop screen finishes it and starts the home screen again.
		assertTrue(AppRun.follow(crop) instanceof Air_Start_Activity);
	}

	@Test
	public void editorPhotoButtonCropsANewPick() throws Exception {
		Activity crop = AppRun.cropOn(Color.GREEN, Color.GREEN);
		crop.findViewById(R.id.btnDone).performClick();
		Activity editor = AppRun.follow(crop);

		// The editor's photo button asks the gallery, and its pick opens a new crop screen on the
		// second photo.
		editor.findViewById(R.id.gal).performClick();
		Air_Image_crop second = (Air_Image_crop) AppRun.pick(editor,
				AppRun.photo("second.jpg", Color.RED, Color.BLUE));
		assertIsThePhoto(second.bmp);
	}
}
