/*
 * Turns a list of image file paths into square thumbnails in a GridView, each one a third of the
 * screen width. getView recycles row views through ViewHolder, loads each path with the
 * ImageLoader it was given, and opens Air_ShareImageActivity with the tapped path.
 */
package com.renrilin.jarvisrphotoeditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class Air_CreationAdapter extends BaseAdapter {
	String id, bucket;

	private final Context mContext;
	private LayoutInflater infalter;
	ArrayList<String> data = new ArrayList<String>();
	int height;
	int width = 0;
	ImageLoader imageLoader;
	

	@SuppressWarnings("deprecation")
	public Air_CreationAdapter(Context c, ArrayList<String> imgList,
			ImageLoader imgloader) {
		mContext = c;		
		infalter = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Copies the paths, so later changes to the caller's list don't change the grid.
		data.addAll(imgList);
		imageLoader = imgloader;
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		int screen_width = metrics.widthPixels;

		// Three square thumbnails per row
		width = screen_width / 3;

		// Integer division drops the remainder: a 1080 or 1081 px wide screen both give 360 x 360
		// cells.
		height = width;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * The id is just the position.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only changes the backing list; the adapter sends no change notice to the grid here.
	 */
	void remove(int pos) {
		data.remove(pos);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Inflates the row and looks up the ImageView only for a new view; a recycled view reuses
		// the holder stored in its tag.
		if (convertView == null) {
			convertView = infalter.inflate(R.layout.air_main_row, null);
			holder = new ViewHolder();

			holder.ivThumb = (ImageView) convertView
					.findViewById(R.id.ivImageThumb);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		DisplayImageOptions simple_opt = new DisplayImageOptions.Builder()
				.showStubImage(R.color.bgcolor).showImageForEmptyUri(R.color.bgcolor)
				.cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100)
				.displayer(new SimpleBitmapDisplayer()).build();

		imageLoader.displayImage(
				"file://" + data.get(position),
				holder.ivThumb);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		holder.ivThumb.setLayoutParams(params);
		
		// The listener is set again on each bind, so a recycled view opens the path for its
		// current position.
		holder.ivThumb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent shareImg = new Intent(mContext, Air_ShareImageActivity.class);
				// Passes the full file path under the key "ImagePath".
				shareImg.putExtra("ImagePath", data.get(position));
				mContext.startActivity(shareImg);
				
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		ImageView ivThumb;
	}

}
