/*
 * Gives the app's list adapters an empty BaseAdapter base that reports no items and no views until
 * subclasses override those methods. Its two image helpers pass an ImageView and URL to the
 * application-wide loader.
 */
package com.et.schcomm.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.et.schcomm.BaseApplication;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ParentAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        return null;
    }

    //=================image loader
    protected void imageLoader(ImageView iView, String url, SimpleImageLoadingListener listener) {
        // Same load, with a listener told of loading events.
        BaseApplication.getInstance().iamgeViewLoader(iView, url, listener);
    }

    protected void imageLoader(ImageView iView, String url) {
        BaseApplication.getInstance().iamgeViewLoader(iView, url);
    }

}
