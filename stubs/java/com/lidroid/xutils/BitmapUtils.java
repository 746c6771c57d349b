package com.lidroid.xutils;

import android.content.Context;

/**
 * Stand-in for xUtils' BitmapUtils (image loader): only the constructor is called
 * (ClassesMessageDetailView), and the instance is never used; loading would hand on to
 * universal-image-loader.
 */
public class BitmapUtils {
	public BitmapUtils(Context context) {
	}
}
