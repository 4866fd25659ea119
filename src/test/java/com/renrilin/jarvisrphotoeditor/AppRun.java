package com.renrilin.jarvisrphotoeditor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** Runs the app as Android would: from the launcher entry, screen by screen, by its own intents. */
final class AppRun {

	/**
	 * The device's media scanner: for an app that targets SDK 22, Android asks it to turn the
	 * camera's file Uri into its own; it answers with the same file.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args,
				String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Resolves the manifest's MAIN/LAUNCHER activity and brings it on screen. */
	static Activity start() throws Exception {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(main, 0);
		return open(main.setClassName(info.activityInfo.packageName, info.activityInfo.name));
	}

	/** The pixel is the colour, give or take what JPEG and blending do to it. */
	static void assertColour(int expected, int pixel) {
		assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(expected) - Color.red(pixel))
				+ Math.abs(Color.green(expected) - Color.green(pixel))
				+ Math.abs(Color.blue(expected) - Color.blue(pixel)) < 60);
	}

	/** Opens the screen that the activity started last. */
	static Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		return open(next);
	}

	static Activity open(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class
				.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle(600);
		return activity;
	}

	/** Lets the main looper's clock run, so the screens' delayed layout work is done. */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Hands the result of a screen opened for result back to the screen that opened it. */
	static void reply(Activity from, int resultCode, Intent data) {
		Intent asked = shadowOf(from).getNextStartedActivity();
		shadowOf(from).receiveResult(asked, resultCode, data);
		idle(600);
	}

	/** The gallery's answer: a picked image's Uri. */
	static Activity pick(Activity from, File image) throws Exception {
		reply(from, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		return follow(from);
	}

	/** A 1200x800 photo whose left half is one colour and right half another. */
	static File photo(String name, int left, int right) throws IOException {
		return jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), 1200, 800,
				left, right);
	}

	/** From the start: the crop screen on a photo picked in the gallery. */
	static Activity cropOn(int left, int right) throws Exception {
		Activity home = start();
		home.findViewById(R.id.galary).performClick();
		return pick(home, photo("photo.jpg", left, right));
	}

	/** From the start: the editor on a photo picked in the gallery and skipped through cropping. */
	static Air_EditActivity editorOn(int color) throws Exception {
		Activity crop = cropOn(color, color);
		crop.findViewById(R.id.cancel).performClick();
		return (Air_EditActivity) follow(crop);
	}

	/** Opens a grid from the button and taps its cell, or leaves it by Back for position -1. */
	static void pickCell(Activity from, int button, int position) throws Exception {
		from.findViewById(button).performClick();
		Intent asked = shadowOf(from).getNextStartedActivity();
		Activity grid = open(asked);
		if (position < 0) {
			grid.onBackPressed();
		} else {
			GridView cells = (GridView) grid.findViewById(R.id.gridView1);
			cells.performItemClick(null, position, position);
		}
		assertTrue(grid.isFinishing());
		shadowOf(from).receiveResult(asked, shadowOf(grid).getResultCode(),
				shadowOf(grid).getResultIntent());
		idle(100);
	}

	static File jpeg(File file, int width, int height, int left, int right) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(left);
		Canvas canvas = new Canvas(bitmap);
		canvas.clipRect(width / 2, 0, width, height);
		canvas.drawColor(right);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return file;
	}
}
