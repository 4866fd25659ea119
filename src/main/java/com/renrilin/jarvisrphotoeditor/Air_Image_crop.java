/*
 * Loads a photo, shows it in a CropImageView and hands the result to Air_EditActivity through
 * static fields of Air_Utils. The photo comes from Air_Utils.selectedImageUri when it is set.
 * Otherwise it comes from temp.jpg, on external storage when mounted or in internal files
 * otherwise, and is then converted to a mutable ARGB_8888 copy. The three buttons differ in what
 * they store in Air_Utils.bits and whether they open the editor. The isFromMain extra also decides
 * where back navigation goes.
 */
package com.renrilin.jarvisrphotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;

public class Air_Image_crop extends Activity {

	CropImageView cropImageView;
	ImageView imgdummy, backdone;
	private File mFileTemp;
	Bitmap bmp;
	int screenWidth, screenHeight;
	Button btnDone;
	TextView done, skip;
	TextView text;
	Uri selectedImageUri;
	String ImagePath;
	/**
	 * Read from the "isFromMain" extra; controls whether skip and btnDone open the editor and
	 * whether back returns to Air_Start_Activity.
	 */
	Boolean isFromMain = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.air_crop);

		findById();

		@SuppressWarnings("deprecation")
		DisplayMetrics metrics = getApplicationContext().getResources()
				.getDisplayMetrics();

		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		isFromMain = getIntent().getBooleanExtra("isFromMain", false);

		// The "camera" extra is stored in Air_Utils for use outside this screen.
		Air_Utils.camera = getIntent().getStringExtra("camera");

		if (Air_Utils.selectedImageUri != null) {

			selectedImageUri = Air_Utils.selectedImageUri;

			try {
				// screenHeight is passed as the size argument for decoding the chosen URI.
				bmp = Air_BitmapComp.getCorrectlyOrientedImage(
						getApplicationContext(), selectedImageUri, screenHeight);
				// The copy gives an ARGB_8888 bitmap marked mutable, which is what goes into the
				// crop view and, from skip, to the editor.
				bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {

			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				// The fallback source is a fixed temp.jpg, so it must already hold the photo
				// before this screen starts.
				mFileTemp = new File(Environment.getExternalStorageDirectory(),
						"temp.jpg");
			} else {
				mFileTemp = new File(getFilesDir(), "temp.jpg");
			}
			try {
				// The file is decoded against the screen dimensions and then passed through the
				// orientation adjustment before copying.
				bmp = Air_BitmapComp.decodeFile(mFileTemp, screenHeight,
						screenWidth);
				bmp = Air_BitmapComp.adjustImageOrientation(mFileTemp, bmp);
				bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		cropImageView.setImageBitmap(bmp);

		super.onCreate(savedInstanceState);

		// A photo that could not be read is not handed on: the screen says so and closes.
		if (bmp == null) {
			Toast.makeText(getApplicationContext(), "Error in loading image",
					Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	@Override
	public void onBackPressed() {

		if (isFromMain) {

			finish();

			Intent newIntent = new Intent(this, Air_Start_Activity.class);
			// NEW_TASK with CLEAR_TOP brings Air_Start_Activity back as the top of its task,
			// dropping activities above it.
			newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(newIntent);
		} else {
			finish();
		}
	}

	void findById() {
		cropImageView = (CropImageView) findViewById(R.id.cropImageView);

		imgdummy = (ImageView) findViewById(R.id.mydumy);
		cropImageView.setFixedAspectRatio(false);

		done = (TextView) findViewById(R.id.done);
		skip = (TextView) findViewById(R.id.cancel);
		text = (TextView) findViewById(R.id.textView1);
		Handler handler = new Handler();
		// After a 500 ms delay the crop view's ratio is set to the screen's, e.g. 1080:1920.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				cropImageView.setAspectRatio(screenWidth, screenHeight);
			}
		}, 500);
		btnDone = (Button) findViewById(R.id.btnDone);
		backdone = (ImageView) findViewById(R.id.btnback);

		backdone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The cropped image is stored first. When opened from main it is replaced by the
				// whole uncropped bitmap, and the crop view's size is recorded before the editor
				// opens. Otherwise only the stored image changes and the screen stays open.
				Air_Utils.bits = cropImageView.getCroppedImage();
				if (isFromMain) {
					Air_Utils.bits = bmp;

					Air_Utils.h = cropImageView.getHeight();
					Air_Utils.w = cropImageView.getWidth();

					Intent in = new Intent(Air_Image_crop.this,
							Air_EditActivity.class);
					startActivity(in);
					finish();

				}
			}
		});

		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Like btnDone it hands on the cropped image, but this always continues to the
				// editor.
				Air_Utils.bits = cropImageView.getCroppedImage();
				finish();

				Intent in = new Intent(Air_Image_crop.this, Air_EditActivity.class);
				startActivity(in);
				finish();
			}
		});

		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Air_Utils.bits = cropImageView.getCroppedImage();
				// The cropped bitmap is kept either way. Only when opened from main are the view
				// size stored and the editor started; otherwise the screen stays open.
				if (isFromMain) {
					Air_Utils.h = cropImageView.getHeight();
					Air_Utils.w = cropImageView.getWidth();

					Intent in = new Intent(Air_Image_crop.this, Air_EditActivity.class);
					startActivity(in);
					finish();

				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		// The flag added in onCreate is cleared before the window goes away.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	public String getRealPathFromURI(Context context, Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			// The query asks only for the DATA column. The first row's value is returned, and
			// finally closes the cursor even on that return.
			cursor = context.getContentResolver().query(contentUri, proj, null,
					null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
