/*
 * The preview and the share intent both read the one path taken from the extra when the screen is
 * created, and the window stays awake while it is shown. The back image only runs onBackPressed,
 * so leaving works as the system Back does.
 */
package com.renrilin.jarvisrphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the saved image named by the "ImagePath" extra and shares it as a JPEG through the
 * system chooser.
 */
public class Air_ShareImageActivity extends Activity {

	ImageView imgShare, back;
	ImageButton share;
	/**
	 * Set once in onCreate and read again by the share listener on every tap.
	 */
	String ImagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_share_image);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		ImagePath = getIntent().getStringExtra("ImagePath");

		imgShare = (ImageView) findViewById(R.id.imgShare);
		share = (ImageButton) findViewById(R.id.share);
		back = (ImageView) findViewById(R.id.btnback);

		// Decoded with no sample size, so the bitmap has the file's full pixel size.
		imgShare.setImageBitmap(BitmapFactory.decodeFile(ImagePath));

		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/jpeg");
				// The stream is a file Uri built from the same path, and the type is declared as
				// JPEG whatever the file holds.
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ImagePath)));
				// The chooser lists the apps that accept this send, under the title "Share Image".
				startActivity(Intent.createChooser(share, "Share Image"));
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
