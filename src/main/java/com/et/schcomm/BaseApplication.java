package com.et.schcomm;

import android.app.Application;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * The application: keeps its instance for Settings and the screens, and sets up the image
 * loader.
 */
public class BaseApplication extends Application {
	private static BaseApplication instance;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public void iamgeViewLoader(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	public void iamgeViewLoader(ImageView imageView, String url, SimpleImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(url, imageView, listener);
	}
}
