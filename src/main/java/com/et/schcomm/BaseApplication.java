package com.et.schcomm;

import android.app.Application;
import android.widget.ImageView;

import com.et.schcomm.model.Contact;
import com.et.schcomm.model.WorkTerm;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The application: keeps its instance for Settings and the screens, sets up the image loader,
 * and holds what screens share: the contact book's index and the terms ScoreFragment loaded.
 */
public class BaseApplication extends Application {
	private static BaseApplication instance;
	public static boolean isFirst;
	public static ArrayList<WorkTerm> workTermList;
	public List<Contact> mMyFriendsResults;
	public Map<String, List<Contact>> mMyFriendsGroupByFirstName;
	public Map<String, Integer> mMyFriendsFirstNamePosition;
	public List<String> mMyFriendsFirstName;
	public List<Integer> mMyFriendsPosition;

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
