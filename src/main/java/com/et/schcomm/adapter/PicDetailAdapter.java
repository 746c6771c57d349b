package com.et.schcomm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.et.schcomm.R;
import com.et.schcomm.config.Settings;
import com.et.schcomm.model.SchoolDetail;

import java.util.ArrayList;

/**
 * Photo grid of one album. Each cell shows a photo and its description.
 */
public class PicDetailAdapter extends ParentAdapter {
    private ArrayList<SchoolDetail> data;
    private final LayoutInflater inflater;

    public PicDetailAdapter(Context context, ArrayList<SchoolDetail> data) {
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void setData(ArrayList<SchoolDetail> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.school_pic_grid_item, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.school_pic_grid_item_imv_iv);
        TextView title = (TextView) convertView.findViewById(R.id.school_pic_grid_item_title_tv);
        SchoolDetail photo = data.get(position);
        title.setText(photo.getPhotoDesc());
        // Same rule as the album screens: backslashes become slashes and a leading slash is
        // ensured before the server address; an empty path leaves the cell without a picture.
        String url = photo.getPhotoUrl();
        if (!TextUtils.isEmpty(url)) {
            url = url.replaceAll("\\\\", "/");
            url = Settings.getWSEndPointPro() + (url.startsWith("/") ? "" : "/") + url;
        }
        imageLoader(image, url);
        return convertView;
    }
}
