/*
 * Holds the footprint rows and the list adapter shared by fragments built on this base. Subclasses
 * fill lifeList and call notifyDataSetChanged on mAdapter. The adapter reads lifeList directly, so
 * row n of the list shows item n of that list.
 */
package com.et.schcomm.ui.growup;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.et.schcomm.BaseApplication;
import com.et.schcomm.BaseFragment;
import com.et.schcomm.R;
import com.et.schcomm.model.Life;
import com.et.schcomm.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class FooterprintFragmentBase extends BaseFragment {

    /**
     * Left null here; a subclass must create and attach it before calling notifyDataSetChanged.
     */
    protected ListAdapter mAdapter;

    protected List<Life> lifeList = new ArrayList<Life>();// 用来控制页面数据的显示

    public FooterprintFragmentBase(BaseApplication application, Activity activity, Context context) {
        super(application, activity, context);
    }

    protected class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lifeList.size();
        }

        @Override
        public Object getItem(int position) {
            return lifeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so a row's id changes when the rows before it change.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // A row is inflated only when no recycled view is passed in; the ViewHolder tag
                // spares the findViewById calls when a view is reused.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_group_footerprint, null);
                holder = new ViewHolder();
                holder.time = (TextView) convertView.findViewById(R.id.list_footerprint_time_tv);
                holder.content = (TextView) convertView.findViewById(R.id.list_footerprint_content_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Life result = (Life) getItem(position);
            // Unlike the detail activity's adapter, this one passes the creation time through
            // DateUtil.dateFormat before showing it.
            holder.time.setText(DateUtil.dateFormat(result.getCreateTime()));
            holder.content.setText(result.getContent());
            return convertView;
        }

        class ViewHolder {
            TextView time;

            TextView content;
        }

    }
}
