package com.renrilin.jarvisrphotoeditor;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Hands the picked picture from screen to screen: bmp is the picture as the screen that picked it
 * decoded it, bits what the editor opens with, selectedImageUri the gallery pick (null after a
 * camera shot), from which the crop screen decodes the picture it shows.
 */
public class Air_Utils {
	public static Bitmap bmp;
	public static Bitmap bits;
	public static String camera;
	public static Uri selectedImageUri;
	public static int h, w;
}
