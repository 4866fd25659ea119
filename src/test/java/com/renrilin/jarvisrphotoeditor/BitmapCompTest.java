/*
 * Writes 2000x1000 JPEGs, red on the left and blue on the right, and sets their EXIF orientation
 * after encoding. The tests then check decodeFile's sample size, each turning case, and the
 * gallery decode through a file Uri.
 */
package com.renrilin.jarvisrphotoeditor;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The decoding rules under the camera and gallery routes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapCompTest {

	/**
	 * The tag value is part of the file name, so each orientation has its own file in the cache
	 * directory.
	 */
	static File photo(String orientation) throws Exception {
		File file = AppRun.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(),
				"o" + orientation + ".jpg"), 2000, 1000, Color.RED, Color.BLUE);
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
		exif.saveAttributes();
		return file;
	}

	@Test
	public void decodeKeepsAtLeastTheBoxAndTurnsByEachOrientation() throws Exception {
		File normal = photo("1");
		// For a 470-high, 320-wide box: sample 2 gives 1000x500, still at least the box; sample 4
		// would give 250 high, below 470, so the loop stops at 2.
		Bitmap image = Air_BitmapComp.decodeFile(normal, 470, 320);
		assertEquals(1000, image.getWidth());
		assertEquals(500, image.getHeight());
		// Orientation 1 falls to the default case, so the bitmap comes back unturned.
		assertEquals(image, Air_BitmapComp.adjustImageOrientation(normal, image));

		// 180: red, the left half, comes to the right.
		Bitmap turned = Air_BitmapComp.adjustImageOrientation(photo("3"), image);
		AppRun.assertColour(Color.RED, turned.getPixel(750, 250));
		// 270: turned a quarter anticlockwise, red comes to the bottom.
		turned = Air_BitmapComp.adjustImageOrientation(photo("8"), image);
		// A quarter turn swaps the sides, 1000x500 to 500x1000.
		assertEquals(500, turned.getWidth());
		AppRun.assertColour(Color.RED, turned.getPixel(250, 750));
	}

	@Test
	public void galleryImageIsFittedByItsLongerSideAndTurned() throws Exception {
		File file = photo("6");
		Bitmap image = Air_BitmapComp.getCorrectlyOrientedImage(
				RuntimeEnvironment.getApplication(), Uri.fromFile(file), 400);
		// Longer side 2000 and maxSize 400: sample 4 gives 500x250, scaling by 400/500 gives
		// 400x200, and the quarter turn for 6 gives 200x400.
		assertEquals(200, image.getWidth());
		assertEquals(400, image.getHeight());
		AppRun.assertColour(Color.RED, image.getPixel(100, 100));
	}
}
