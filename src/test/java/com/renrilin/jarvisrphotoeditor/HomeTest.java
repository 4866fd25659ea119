/*
 * Starts the app from its launcher entry and checks the home screen. All three buttons must be
 * visible with a size, My Work opens an app screen while Camera and Gallery start intents for
 * other apps, and Back asks before leaving. The negative answer starts nothing; the positive one
 * sends the home intent.
 */
package com.renrilin.jarvisrphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

	@Test
	public void startShowsHomeScreenAndBackAsksBeforeExit() throws Exception {
		Activity home = AppRun.start();
		assertTrue(home instanceof Air_Start_Activity);
		// Clicked in turn, so three starts queue up; the reads below get them newest first: My
		// Work, then Camera, then Gallery.
		for (int id : new int[] { R.id.galary, R.id.camera, R.id.work }) {
			View button = home.findViewById(id);
			assertTrue(button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
			button.performClick();
		}
		// My Work opens the grid of saved images; Camera and Gallery ask those apps for a photo.
		assertTrue(AppRun.follow(home) instanceof Air_Creation);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE,
				shadowOf(home).getNextStartedActivity().getAction());
		assertEquals(Intent.ACTION_PICK, shadowOf(home).getNextStartedActivity().getAction());

		home.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppRun.idle(100);
		assertFalse(dialog.isShowing());
		// After the negative answer the app has started nothing.
		assertNull(shadowOf(home).getNextStartedActivity());

		home.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		AppRun.idle(100);
		// After the positive answer the app asks for the home screen by ACTION_MAIN with
		// CATEGORY_HOME.
		Intent toHome = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, toHome.getAction());
		assertTrue(toHome.hasCategory(Intent.CATEGORY_HOME));
	}
}
