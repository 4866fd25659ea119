/*
 * Shows a two-column grid of gradient images and returns the one tapped. onCreate collects entries
 * from the "gradiant" asset folder, then from the files in a matching internal-storage folder,
 * into list1. It configures the shared ImageLoader and binds FlowerCrownAdapter to the grid.
 * onItemClick decodes the chosen entry into the static grad_bmp and closes with RESULT_OK, and the
 * caller reads the bitmap from that field. No ads are loaded here.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Air_GRAD_Activity extends Activity implements OnItemClickListener {

	GridView gv;
	int w, h;
	DisplayMetrics displayMetrics;
	ImageView back;
	ImageView download_crown;
	String[] folders, names;
	/**
	 * Asset gradients fill the front of this list and local files follow; adapter and click
	 * handler index it by grid position.
	 */
	ArrayList<Air_Crown> list1 = new ArrayList<Air_Crown>();
	int width;
	String folderName;
	FlowerCrownAdapter adapter;
	private ImageLoader imageLoader;
	int pos = 0;
	DisplayImageOptions optsFull;
	DisplayImageOptions optsThumb;
	/**
	 * Static, so the caller can read it after this activity finishes; each selection overwrites
	 * it.
	 */
	public static Bitmap grad_bmp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_grad_layout);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		w = displayMetrics.widthPixels;
		h = displayMetrics.heightPixels;

		try {
			// An IOException leaves folders unset.
			folders = getAssets().list("gradiant");
		}

		catch (IOException e) {

		}
		back = (ImageView) this.findViewById(R.id.btnBack);
		list1.clear();

		for (int i = 0; i < folders.length; i++) {
			folders[i] = "gradiant/" + folders[i];
			list1.add(new Air_Crown("assets://" + folders[i], true));
		}
		// The folder is created when missing so that listFiles reads a directory.
		File root = new File(this.getFilesDir() + "/gradiant/" + folderName);

		if (!root.exists()) {
			root.mkdirs();
		}
		File[] localList = root.listFiles();

		// Local files are added after the assets, so their positions begin at folders.length.
		for (File path : localList) {
			list1.add(new Air_Crown("file://" + path.getAbsolutePath(), true));
		}

		// The singleton must be initialised before the adapter asks it to display images.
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
			}
		});
	}

	/**
	 * Returns the entries of the named asset folder, each prefixed with that folder and a slash.
	 */
	private String[] getNames(String stringExtra) {
		String[] names = null;

		try {
			names = getAssets().list(stringExtra);
		} catch (IOException e) {
			e.printStackTrace();
		}

		for (int i = 0; i < names.length; i++) {
			names[i] = stringExtra + "/" + names[i];
		}
		return names;
	}

	private void initImageLoader() {
		// optsFull shows images at their decoded size and optsThumb scales them exactly to the
		// view; both use disk caching and ARGB_4444.
		optsFull = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.imageScaleType(ImageScaleType.NONE).showImageOnLoading(0)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();

		optsThumb = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(optsThumb).memoryCache(
				new WeakMemoryCache());

		ImageLoaderConfiguration config = builder.build();

		// Initialises the app-wide ImageLoader, with optsThumb as its default options and a weak
		// memory cache.
		ImageLoader.getInstance().init(config);
	}

	private class FlowerCrownAdapter extends BaseAdapter {

		public Activity activity;
		private LayoutInflater inflater = null;
		int width;

		public FlowerCrownAdapter(Activity a) {
			activity = a;
			this.inflater = LayoutInflater.from(this.activity);
			this.inflater = a.getLayoutInflater();

			DisplayMetrics displayMetrics = a.getResources().getDisplayMetrics();
			int screen_width = displayMetrics.widthPixels;
			// Cells are squares half the screen wide, e.g. 1080 px gives 540 x 540.
			width = screen_width / 2;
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
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder holder;
			// New cells are inflated once and keep their views in a ViewHolder tag; recycled cells
			// reuse it.
			if (v == null) {
				holder = new ViewHolder();
				v = this.inflater.inflate(R.layout.air_grad_single, null);
				v.setLayoutParams(new AbsListView.LayoutParams(width, width));
				holder.ll_border = (LinearLayout) v
						.findViewById(R.id.ll_border);
				holder.iv = (ImageView) v.findViewById(R.id.ivpip_tiny);
				holder.iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			Air_Crown mt = list1.get(position);

			// All entries created in onCreate have IsAvailable true, so optsFull is used here.
			if (mt.IsAvailable) {
				imageLoader.displayImage(mt.FramePath, holder.iv, optsFull);
			} else {
				imageLoader.displayImage(mt.FramePath, holder.iv, optsThumb);
			}

			return v;
		}

		public class ViewHolder {
			LinearLayout ll_border;
			ImageView iv;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Air_Crown mt = list1.get(position);

		pos = position;
		adapter.notifyDataSetChanged();
		if (mt.IsAvailable) {

			// Asset gradients come first; local files fall back to decoding from disk
			try {
				InputStream in = getAssets().open(folders[position]);
				grad_bmp = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				grad_bmp = BitmapFactory.decodeFile(mt.FramePath.replace(
						"file://", ""));
			}

			Intent it = new Intent();
			// The intent carries only the flag; the image travels through grad_bmp.
			it.putExtra("imagName", false);
			setResult(Activity.RESULT_OK, it);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
