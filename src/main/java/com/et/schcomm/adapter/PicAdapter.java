/*
 * Shows school albums in a grid, each tile with the album description and its first picture.
 * getView reuses tiles through a ViewHolder tag and builds the picture URL from the album's stored
 * path and the web service host. setData replaces the list and redraws.
 */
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
import com.et.schcomm.model.SchoolPic;

import java.util.ArrayList;

public class PicAdapter extends ParentAdapter {
    private ArrayList<SchoolPic> data;
    private LayoutInflater inflater;

    private Context context;

    public PicAdapter(Context context, ArrayList<SchoolPic> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void setData(ArrayList<SchoolPic> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    public Object getItem(int item) {
        return data.get(item);
    }

    public long getItemId(int id) {
        return id;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.school_pic_grid_item, null);
            holder.imageview = (ImageView) convertView.findViewById(R.id.school_pic_grid_item_imv_iv);
            holder.title = (TextView) convertView.findViewById(R.id.school_pic_grid_item_title_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SchoolPic album = data.get(position);
        holder.title.setText(album.getAlbumDesc());
        if (!TextUtils.isEmpty(album.getFirstPic())) {
            String utlString;
            // Stored paths may use backslashes; each is turned into a forward slash, and a leading
            // slash is added when missing, so "upload\a.jpg" becomes "/upload/a.jpg" before the
            // endpoint is prefixed.
            if(album.getFirstPic().substring(0,1).equals("/")){
                utlString =album.getFirstPic().replaceAll("\\\\","/");
            }else{
                utlString="/"+album.getFirstPic().replaceAll("\\\\","/");
            }
            imageLoader(holder.imageview, Settings.getWSEndPointPro()+utlString);
        } else {
            // An empty or null path is handed to the loader unchanged, with no endpoint prefix.
            imageLoader(holder.imageview, album.getFirstPic());
        }

        return convertView;
    }

    private ViewHolder holder;

    private final class ViewHolder {
        public ImageView imageview;
        public TextView title;
    }
}
