/*
 * Shows a grid of the JPEG images saved in the app's folder, reading their paths off the main
 * thread and handing them to Air_CreationAdapter. onCreate sets up the ads, configures the shared
 * ImageLoader singleton and picks a temp file location, then starts loadCursordata. That order
 * matters because the task's onPostExecute passes imgLoader to the adapter. The task fills imgList
 * in doInBackground, and onPostExecute reads it only after that finishes. The back button and the
 * system back key both close this screen and open Air_Start_Activity, showing the interstitial
 * first if one has loaded.
 */
package com.renrilin.jarvisrphotoeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Air_Creation extends Activity {
	GridView lvImageList;
	Uri selectedImageUri;
	Bitmap OrientationImage;
	ImageLoader imgLoader;
	ImageButton btnBack;
	private InterstitialAd iad;
	Context ctx;
	/**
	 * Static, so it keeps the location set by the most recent onCreate across instances.
	 */
	public static File mFileTemp;
	TextView text;
	ArrayList<String> imgList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_creation);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.admob_interstitial_id));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);
		AdView adView = (AdView) this.findViewById(R.id.adView);
		adView.loadAd(adRequest);
		if (iad.isLoaded()) {
			iad.show();
		}
		// Must run before loadCursordata starts, since onPostExecute gives imgLoader to the
		// adapter.
		initImageLoader();
		String state = Environment.getExternalStorageState();

		// Any other state, such as unmounted or shared, falls back to the app's private files
		// directory.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(
					Environment.getExternalStorageDirectory(), "temp_photo.jpg");
		} else {
			mFileTemp = new File(getFilesDir(), "temp_photo.jpg");
		}

		ctx = this;
		text = (TextView) findViewById(R.id.txt_frame_title);
		lvImageList = (GridView) findViewById(R.id.lvImageList);
		new loadCursordata().execute();
		
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				Intent newIntent = new Intent(Air_Creation.this,
						Air_Start_Activity.class);
				// CLEAR_TOP removes any activities above an existing Air_Start_Activity in the
				// task instead of stacking another copy on top.
				newIntent.addFlags(
						Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if (iad.isLoaded()) {
					iad.show();
				}
				startActivity(newIntent);
			}
		});
	}

	private void initImageLoader() {
		Log.d("test", "init image loader");
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving the memory for
		// cached bitmaps.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();

		// WeakMemoryCache lets cached bitmaps be garbage collected when memory runs low.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions).build();
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);

		Log.d("test", "init image loader 1");
	}

	/**
	 * Returns true unless getPackageInfo throws, which happens for a package that isn't installed;
	 * any other exception also gives false.
	 */
	private boolean checkPackageExist(String packagename) {
		boolean found = true;
		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
		} catch (Exception e) {
			found = false;
		}
		return found;
	}

	class loadCursordata extends AsyncTask<Void, Void, Boolean> {
		Cursor ecursor = null;
		ProgressDialog pd = null;
		Air_CreationAdapter imageadapter;

		@Override
		protected void onPreExecute() {
			// Skips the dialog when the activity is already finishing, which is why onPostExecute
			// checks pd for null.
			if (!isFinishing()) {
				pd = new ProgressDialog(Air_Creation.this.ctx);
				pd.setMessage("Loading...");
				pd.setCancelable(false);
				// The back key can't cancel the dialog, but a touch outside it still dismisses it.
				pd.setCanceledOnTouchOutside(true);
				pd.show();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			String path = Environment.getExternalStorageDirectory().getPath();

			path = path + "/"
					+ getResources().getString(R.string.app_name);
			// Saved images live in <external storage>/<app name>/
			imgList = new ArrayList<String>();
			File mainDir = new File(path);
			// When the folder is missing, imgList stays empty and the grid shows nothing.
			if (mainDir.exists()) {
				// list() returns null on an I/O error or when the path isn't a directory.
				String[] FileList = mainDir.list();
				if (FileList != null) {
					for (String file : FileList) {
						File crop = new File(mainDir.getPath() + "/" + file);
						// Matches any name ending in "jpg", so "a.jpg" is kept but "a.jpeg" and
						// "a.JPG" are not.
						if (crop.getName().endsWith("jpg")) {
							imgList.add(crop.getPath());
						}
					}
				}
				// Newest first
				Collections.sort(imgList, Collections.reverseOrder());

				Log.d("test", "image Adapter");
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			// Runs on the UI thread after doInBackground has returned, so imgList is complete
			// here.
			imageadapter = new Air_CreationAdapter(Air_Creation.this, imgList,
					imgLoader);
			lvImageList.setAdapter(imageadapter);
			if (iad.isLoaded()) {
				iad.show();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour with the same steps as btnBack.
		finish();
		Intent newIntent = new Intent(Air_Creation.this,
				Air_Start_Activity.class);
		newIntent.addFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (iad.isLoaded()) {
			iad.show();
		}
		startActivity(newIntent);
	}
}
