package com.renrilin.jarvisrphotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes photos at a size fitted to the screen and turns them upright by their EXIF orientation.
 */
public class Air_BitmapComp {

	/**
	 * Decodes the JPEG with the largest power-of-two sample size that keeps it at least height
	 * high and width wide, e.g. a 3000x4000 photo for a 1080x1920 screen gives sample 2, so
	 * 1500x2000.
	 */
	public static Bitmap decodeFile(File f, int height, int width) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), o);

		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = sampleSize(o.outHeight, o.outWidth, height, width);
		return BitmapFactory.decodeFile(f.getPath(), o2);
	}

	private static int sampleSize(int imageHeight, int imageWidth, int height, int width) {
		int sample = 1;
		while (imageHeight / (sample * 2) >= height && imageWidth / (sample * 2) >= width) {
			sample *= 2;
		}
		return sample;
	}

	/** Turns the bitmap by the file's EXIF orientation; without one it is returned as it is. */
	public static Bitmap adjustImageOrientation(File f, Bitmap image) {
		try {
			ExifInterface exif = new ExifInterface(f.getPath());
			return rotate(image, exif);
		} catch (IOException e) {
			e.printStackTrace();
			return image;
		}
	}

	private static Bitmap rotate(Bitmap image, ExifInterface exif) {
		int degrees;
		switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL)) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degrees = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degrees = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degrees = 270;
			break;
		default:
			return image;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(image, 0, 0, image.getWidth(),
				image.getHeight(), matrix, true);
	}

	/**
	 * Reads the image behind a content or file Uri, scales it so its longer side is maxSize and
	 * turns it upright.
	 */
	public static Bitmap getCorrectlyOrientedImage(Context context, Uri photoUri, int maxSize)
			throws IOException {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		InputStream is = context.getContentResolver().openInputStream(photoUri);
		BitmapFactory.decodeStream(is, null, o);
		is.close();
		if (o.outWidth <= 0 || o.outHeight <= 0) {
			throw new IOException("Not an image: " + photoUri);
		}

		int longer = Math.max(o.outWidth, o.outHeight);
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = sampleSize(longer, longer, maxSize, maxSize);
		is = context.getContentResolver().openInputStream(photoUri);
		Bitmap image = BitmapFactory.decodeStream(is, null, o2);
		is.close();

		float scale = (float) maxSize / Math.max(image.getWidth(), image.getHeight());
		image = Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * scale),
				Math.round(image.getHeight() * scale), true);

		is = context.getContentResolver().openInputStream(photoUri);
		try {
			return rotate(image, new ExifInterface(is));
		} finally {
			is.close();
		}
	}
}
