package com.renrilin.jarvisrphotoeditor;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Hands the picked picture from screen to screen: bmp is what the crop screen shows, bits what the
 * editor opens with, selectedImageUri the gallery pick (null after a camera shot).
 */
public class Air_Utils {
	public static Bitmap bmp;
	public static Bitmap bits;
	public static String camera;
	public static Uri selectedImageUri;
	public static int h, w;
}
