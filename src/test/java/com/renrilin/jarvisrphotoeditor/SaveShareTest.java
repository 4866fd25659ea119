/*
 * Robolectric tests for the editor's Save button, the share screen and the My work grid, run with
 * native graphics so the pixels of a saved JPEG can be read back. The helpers share one idea of
 * the save folder: a folder named after the app on external storage. save clicks Save and returns
 * the newest file there, and myWork opens the gallery from the home screen. Each test then follows
 * the started activities to check where control goes.
 */
package com.renrilin.jarvisrphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** Jobs 3, 13, 14 and 15: Save, My work and the share screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareTest {

	static File folder(Activity activity) {
		return new File(Environment.getExternalStorageDirectory(),
				activity.getString(R.string.app_name));
	}

	/**
	 * Files are sorted by path and the last one is taken as the one just written, so this relies
	 * on the newest name sorting last.
	 */
	static File save(Air_EditActivity editor) {
		editor.findViewById(R.id.save).performClick();
		File[] saved = folder(editor).listFiles();
		Arrays.sort(saved);
		return saved[saved.length - 1];
	}

	static Activity myWork() throws Exception {
		Activity home = AppRun.start();
		home.findViewById(R.id.work).performClick();
		// Set before follow creates the gallery, so its background listing runs inline on the test
		// thread and the grid is filled when the test reads it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return AppRun.follow(home);
	}

	@Test
	public void saveWritesTheFrameAndTheShareScreenSendsIt() throws Exception {
		Air_EditActivity editor = AppRun.editorOn(EditorTest.PHOTO);
		AppRun.pickCell(editor, R.id.crown, 1);
		File saved = save(editor);
		assertTrue(saved.getName().matches("cameff_\\d+\\.jpg"));
		assertEquals("Image Saved in " + editor.getString(R.string.app_name),
				ShadowToast.getTextOfLatestToast());
		Bitmap image = BitmapFactory.decodeFile(saved.getPath());
		int w = editor.FrameEditor.getWidth(), h = editor.FrameEditor.getHeight();
		assertEquals(w, image.getWidth());
		assertEquals(h, image.getHeight());
		// The crown from cell 1 sits at the frame's centre and shows orange, while a corner away
		// from it keeps the photo's colour.
		AppRun.assertColour(EditorTest.ORANGE, image.getPixel(w / 2, h / 2));
		AppRun.assertColour(EditorTest.PHOTO, image.getPixel(10, 10));
		// Saving ends the sticker's edit: no handle is saved.
		AppRun.assertColour(EditorTest.PHOTO, image.getPixel(w / 2 - 60, h / 2 - 74));

		Activity share = AppRun.follow(editor);
		assertTrue(share instanceof Air_ShareImageActivity);
		ImageView shown = (ImageView) share.findViewById(R.id.imgShare);
		assertEquals(w, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
		share.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		// Sharing sends the saved file's own URI as the stream, not a copy.
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
		share.findViewById(R.id.btnback).performClick();
		assertTrue(share.isFinishing());

		editor.findViewById(R.id.btnback).performClick();
		assertTrue(editor.isFinishing());
		assertTrue(AppRun.follow(editor) instanceof Air_Start_Activity);
	}

	@Test
	public void myWorkListsTheSavedJpegsNewestFirstAndATapSharesOne() throws Exception {
		Air_EditActivity editor = AppRun.editorOn(EditorTest.PHOTO);
		File older = save(editor);
		// Advancing the clock a second keeps the two saves from sharing a name, so the second
		// sorts after the first.
		AppRun.idle(1000);
		File newer = save(editor);
		// A PNG in the same folder must not be listed, which is why the count below is 2 and not
		// 3.
		new File(folder(editor), "other.png").createNewFile();

		Activity work = myWork();
		GridView grid = (GridView) work.findViewById(R.id.lvImageList);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(newer.getPath(), grid.getAdapter().getItem(0));
		// Newest first means index 1 is the older save, so tapping its thumbnail should open the
		// share screen with that path.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.ivImageThumb).performClick();
		Activity share = AppRun.follow(work);
		assertTrue(share instanceof Air_ShareImageActivity);
		assertEquals(older.getPath(), share.getIntent().getStringExtra("ImagePath"));

		work.onBackPressed();
		assertTrue(AppRun.follow(work) instanceof Air_Start_Activity);
	}

	@Test
	public void myWorkWithNoSavedImagesIsEmpty() throws Exception {
		Activity work = myWork();
		// A fresh run has no folder at all, and an existing but empty folder must give an empty
		// grid too.
		assertFalse(folder(work).exists());
		assertEquals(0, ((GridView) work.findViewById(R.id.lvImageList)).getAdapter().getCount());
		folder(work).mkdirs();
		work = myWork();
		assertEquals(0, ((GridView) work.findViewById(R.id.lvImageList)).getAdapter().getCount());
	}
}
