/*
 * Lets the user bring in a photo from the gallery or the camera and hands it to the crop screen
 * through static fields rather than intent extras. The two buttons start picker or capture
 * activities for a result. onActivityResult decodes the chosen image, stores it in Air_Utils.bmp
 * and then starts Air_Image_crop, so Air_Utils is filled before that screen opens. The camera path
 * writes to mFileTemp, which onCreate sets before either button can be pressed. A third button
 * opens Air_Creation, and Back asks for confirmation before going to the home screen.
 */
package com.renrilin.jarvisrphotoeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Home screen: picks a photo from the gallery or camera, scales it into Air_Utils.bmp, and opens
 * the crop screen, which reads the photo from Air_Utils.selectedImageUri or temp.jpg. It shows an
 * interstitial whenever one has loaded.
 */
public class Air_Start_Activity extends Activity {
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; they only
	 * need to differ from each other.
	 */
	public static final int RESULT_CAMERA = 3;
	public static final int RESULT_GALLERY = 4;
	/**
	 * Last camera bitmap after decoding, rotation, copying and resizing; the same object is also
	 * placed in Air_Utils.bmp.
	 */
	public static Bitmap imgebit;

	/**
	 * Screen size in pixels, read in onCreate; the camera path passes both to the decoder and uses
	 * h / 2 as the side of the square box the photo is shrunk into.
	 */
	int w, h;

	ImageButton galary, camera, mywork;

	DisplayMetrics displayMetrics;

	private InterstitialAd iad;

	/**
	 * Where the camera app is asked to save the full-size shot and where onActivityResult reads it
	 * back: on external storage when that is mounted, otherwise in the app's own files directory.
	 */
	public static File mFileTemp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_activity_main);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		h = displayMetrics.heightPixels;
		w = displayMetrics.widthPixels;

		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(),
					"temp.jpg");
		} else {
			mFileTemp = new File(getFilesDir(), "temp.jpg");
		}

		iad = new InterstitialAd(this);

		iad.setAdUnitId(getString(R.string.admob_interstitial_id));

		/** Create an ad request. */
		AdRequest adRequest = new AdRequest.Builder().build();

		/** Start loading the ad in the background. */
		iad.loadAd(adRequest);

		AdView adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(adRequest);

		if (iad.isLoaded()) {
			iad.show();
		}

		galary = (ImageButton) findViewById(R.id.galary);
		camera = (ImageButton) findViewById(R.id.camera);
		mywork = (ImageButton) findViewById(R.id.work);

		galary.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent it_gallary = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				it_gallary.setType("image/*"); // only allow image
				startActivityForResult(it_gallary, RESULT_GALLERY);

			}
		});

		camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(mFileTemp));
				startActivityForResult(intent, RESULT_CAMERA);

			}
		});

		mywork.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(Air_Start_Activity.this,
						Air_Creation.class);

				startActivity(i);

				if (iad.isLoaded()) {
					iad.show();
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// if result code is ok
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// in case of camera capture
			case RESULT_CAMERA:
				// Cleared so a URI left over from an earlier gallery pick does not travel into the
				// crop screen with a camera photo.
				Air_Utils.selectedImageUri = null;
				// decode bitmap
				imgebit = Air_BitmapComp.decodeFile(mFileTemp, h, w);
				// adjust bitmap rotation
				imgebit = Air_BitmapComp.adjustImageOrientation(mFileTemp,
						imgebit);

				// make bitmap mutable
				imgebit = imgebit.copy(Bitmap.Config.ARGB_8888, true);

				// On a 1080x1920 screen the box is 960x960, so a 4000x3000 shot becomes 960x720.
				imgebit = bitmapResize(imgebit, h / 2, h / 2);
				Air_Utils.bmp = imgebit;

				Intent cropIntent = new Intent(Air_Start_Activity.this,
						Air_Image_crop.class);
				cropIntent.putExtra("isFromMain", true);
				cropIntent.putExtra("camera", "cameraimage");
				startActivity(cropIntent);

				if (iad.isLoaded()) {
					iad.show();
				}

				break;
			case RESULT_GALLERY: {
				// get URI from intent data
				Uri selectedImageUri = data.getData();
				Air_Utils.selectedImageUri = selectedImageUri;
				// If decoding fails, the exception is only printed, Air_Utils.bmp keeps whatever
				// it held before, and the crop screen is still started.
				try {
					Air_Utils.bmp = useImage(selectedImageUri);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				Intent intent = new Intent(Air_Start_Activity.this,
						Air_Image_crop.class);

				intent.putExtra("isFromMain", true);
				intent.putExtra("camera", "gallery");

				startActivity(intent);

				if (iad.isLoaded()) {
					iad.show();
				}
			}
			}

		}
	}

	@Override
	public void onBackPressed() {

		AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(Air_Start_Activity.this);

		// Setting Dialog Title
		alertDialog2.setTitle("Confirm Exit...");

		// Setting Dialog Message
		alertDialog2.setMessage("Are you sure you want to Exit?");

		// Setting Icon to Dialog
		alertDialog2.setIcon(R.drawable.ic_launcher);

		// Setting Positive "YES" Btn
		alertDialog2.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Going to the home screen leaves this activity unfinished in its task, unlike
				// calling finish().
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startMain);
			}
		});

		// Setting Negative "NO" Btn
		alertDialog2.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		// Showing Alert Dialog
		alertDialog2.show();
	}

	public Bitmap useImage(Uri uri) throws FileNotFoundException, IOException {
		Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
				uri);

		return bitmap;
	}

	/**
	 * Scales photo to fit inside a width by height box while keeping its aspect ratio, with
	 * integer division truncating each side. The longer side is first set to the box size and the
	 * other side is scaled to match; if that side then overflows the box, both sides are shrunk
	 * again. Example: a 3000x4000 portrait into 960x960 gives height 960 and width 960*3000/4000 =
	 * 720.
	 */
	public static Bitmap bitmapResize(Bitmap photo, int width, int height) {

		int layoutwidth = width;
		int layoutheight = height;

		int imagewidth = photo.getWidth();
		int imageheight = photo.getHeight();

		int newwidth = 0;
		int newheight = 0;

		if (imagewidth >= imageheight) {

			newwidth = layoutwidth;
			newheight = (newwidth * imageheight) / imagewidth;

			if (newheight > layoutheight) {
				newwidth = (layoutheight * newwidth) / newheight;
				newheight = layoutheight;
			}
		} else {

			newheight = layoutheight;
			newwidth = (newheight * imagewidth) / imageheight;

			if (newwidth > layoutwidth) {

				newheight = (layoutwidth * newheight) / newwidth;
				newwidth = layoutwidth;
			}
		}

		photo = Bitmap.createScaledBitmap(photo, newwidth, newheight, true);
		return photo;

	}

}
