/*
 * Shows crown stickers in a grid and returns the one the user taps to the calling screen. onCreate
 * builds list1 with the bundled images under the "flowers" asset folder first and the files from a
 * folder under the app's files directory after them. It then configures the global ImageLoader
 * before the adapter asks it to draw any cell. A tap decodes the chosen image into the static
 * crown_bmp and finishes with RESULT_OK, so the caller reads the bitmap from that field. Back and
 * the on-screen back button both finish the screen and show an interstitial if one has loaded.
 */
package com.renrilin.jarvisrphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Grid of crown stickers from the "flowers" asset folder plus files stored under the app's files
 * directory. A tap decodes the choice into crown_bmp and returns RESULT_OK.
 */
public class Air_Sticker_Activity extends Activity implements
		AdapterView.OnItemClickListener {

	GridView gv;
	FlowerCrownAdapter adapter;
	/**
	 * After onCreate prefixes them, folders holds asset-relative paths such as "flowers/a.png".
	 * Its indexes line up with the first folders.length entries of list1, which onItemClick relies
	 * on.
	 */
	String[] names, folders;
	ImageView download_crown;

	DisplayImageOptions optsFull, optsThumb;

	private ImageLoader imageLoader;
	/**
	 * Set by onItemClick just before finish(); the caller reads the chosen sticker from here.
	 */
	public static Bitmap crown_bmp;
	ImageView back;

	/**
	 * Asset entries come first and file entries after, each marked available, so every cell is
	 * drawn with optsFull and every tap returns a sticker.
	 */
	ArrayList<Air_Crown> list1 = new ArrayList<Air_Crown>();

	int pos = 0;

	String folderName;

	DisplayMetrics displayMetrics;
	int w, h;

	int width;

	private InterstitialAd iad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_sticker_grid);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		iad = new InterstitialAd(this);

		iad.setAdUnitId(getString(R.string.admob_interstitial_id));

		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		iad.loadAd(adRequest);

		AdView adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(adRequest);

		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		w = displayMetrics.widthPixels;
		h = displayMetrics.heightPixels;

		try {
			folders = this.getAssets().list("flowers");
		} catch (IOException e) {
		}
		back = (ImageView) findViewById(R.id.btnBack);

		list1.clear();

		for (int i = 0; i < folders.length; i++) {
			folders[i] = "flowers/" + folders[i];
			list1.add(new Air_Crown("assets://" + folders[i], true));
		}

		File file = new File(getFilesDir() + "/flowers/" + folderName);

		if (!file.exists()) {
			file.mkdirs();
		}

		File[] localList = file.listFiles();

		for (File dwfile : localList) {
			list1.add(new Air_Crown("file://" + dwfile.getAbsolutePath(), true));
		}

		// Runs before the adapter is attached, since getView draws through the ImageLoader
		// singleton that this configures.
		initImageLoader();

		imageLoader = ImageLoader.getInstance();

		gv = (GridView) findViewById(R.id.gridView1);
		adapter = new FlowerCrownAdapter(this);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

				if (iad.isLoaded()) {
					iad.show();
				}

			}
		});

	}

	/**
	 * Returns the names in an asset folder as paths that include the folder, such as
	 * "stickers/b.png" for the folder "stickers".
	 */
	private String[] getNames(String folderName) {
		String[] files = null;
		try {
			files = this.getAssets().list(folderName);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		for (int i = 0; i < files.length; i++) {
			files[i] = folderName + "/" + files[i];
		}
		return files;
	}

	/**
	 * optsFull draws the image at its own size and optsThumb scales it exactly to the view. Both
	 * use ARGB_4444, two bytes per pixel instead of four, and cache on disk. WeakMemoryCache lets
	 * the garbage collector reclaim cached bitmaps.
	 */
	private void initImageLoader() {
		optsFull = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.imageScaleType(ImageScaleType.NONE)
				.showImageOnLoading(0)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();

		optsThumb = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();

		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(optsThumb).memoryCache(
				new WeakMemoryCache());

		ImageLoaderConfiguration config = builder.build();
		ImageLoader.getInstance().init(config);
	}

	private class FlowerCrownAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		public Activity activity;

		int width;

		public FlowerCrownAdapter(Activity activity) {
			this.activity = activity;

			inflater = LayoutInflater.from(activity);
			inflater = activity.getLayoutInflater();

			DisplayMetrics displayMetrics = activity.getResources()
					.getDisplayMetrics();
			int screen_width = displayMetrics.widthPixels;
			// Each cell is a square a third of the screen wide, for example 360x360 pixels on a
			// 1080-pixel-wide screen.
			width = screen_width / 3;
		}

		@Override
		public int getCount() {

			return list1.size();
		}

		@Override
		public Object getItem(int position) {

			return list1.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses the recycled cell and its ViewHolder when the grid offers one, so inflation
			// and findViewById run once per cell view rather than on every scroll.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.air_grid_single, null);
				convertView
						.setLayoutParams(new AbsListView.LayoutParams(width, width));

				holder.ll_border = (LinearLayout) convertView
						.findViewById(R.id.ll_border);
				holder.iv = (ImageView) convertView.findViewById(R.id.ivpip_tiny);
				holder.iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Air_Crown item = list1.get(position);
			if (item.IsAvailable) {
				imageLoader.displayImage(item.FramePath, holder.iv, optsFull);
			} else {
				imageLoader.displayImage(item.FramePath, holder.iv, optsThumb);
			}
			return convertView;
		}

		public class ViewHolder {
			ImageView iv;
			LinearLayout ll_border;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Air_Crown item = list1.get(position);

		pos = position;
		adapter.notifyDataSetChanged();
		if (item.IsAvailable) {
			// bundled assets first, downloaded files as fallback
			try {
				InputStream in = this.getAssets().open(folders[position]);
				crown_bmp = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				crown_bmp = BitmapFactory.decodeFile(item.FramePath.replace(
						"file://", ""));
			}

			// The bitmap goes back through the static crown_bmp, not the result intent.
			Intent it = new Intent();
			it.putExtra("imagName", false);
			setResult(RESULT_OK, it);
			finish();
		}

	}

	@Override
	public void onBackPressed() {

		finish();

		if (iad.isLoaded()) {
			iad.show();
		}

	}

}
