/*
 * Holds the health rows shared with the subclass, along with the adapter that draws them into a
 * list. ListAdapter reads healthList on every call, so the subclass must assign healthList before
 * attaching the adapter and call notifyDataSetChanged after changing it. Each row shows a
 * student's name, check date, height, weight, head size, bust size and body state.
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
import com.et.schcomm.model.Health;

import java.util.List;

public abstract class HealthFragmentBase extends BaseFragment{
    protected List<Health> healthList;
    protected ListAdapter mAdapter;

public HealthFragmentBase(BaseApplication application, Activity activity,
                          Context context) {
    super(application, activity, context);
}
    /**
     * Being an inner class, the adapter reads the fragment's current healthList field, so clearing
     * or replacing that list changes what the adapter shows.
     */
    protected class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return healthList.size();
        }

        @Override
        public Object getItem(int position) {
            return healthList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so an id names a slot in the list rather than a
            // particular record.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A row view is inflated only when no recycled view is offered, and its seven
            // TextViews are kept in a ViewHolder stored as the tag. A recycled view reuses that
            // holder, so findViewById runs only once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.list_growup_health_item, null);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView
                        .findViewById(R.id.tv_growup_health_name);
                viewHolder.time = (TextView) convertView
                        .findViewById(R.id.tv_growup_health_time);
                viewHolder.height = (TextView) convertView
                        .findViewById(R.id.tv_growup_health_height);
                viewHolder.weight = (TextView) convertView
                        .findViewById(R.id.tv_growup_health_weight);
                viewHolder.headSize = (TextView) convertView
                        .findViewById(R.id.tv_growup_health_headsize);
                viewHolder.bustSize = (TextView) convertView
                        .findViewById(R.id.tv_growup_health_bustsize);
                viewHolder.check = (TextView) convertView
                        .findViewById(R.id.tv_growup_health_check);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every field is set on each call, because a recycled view still shows the values of
            // the row it last held.
            Health result = (Health) getItem(position);
            viewHolder.name.setText(result.getStudentName());
            viewHolder.time.setText(result.getDate());
            viewHolder.height.setText(result.getHeight());
            viewHolder.weight.setText(result.getWeight());
            viewHolder.headSize.setText(result.getHeadSize());
            viewHolder.bustSize.setText(result.getBustSize());
            viewHolder.check.setText(result.getBodyState());
            return convertView;
        }

        class ViewHolder {
            TextView name;
            TextView time;
            TextView height;
            TextView weight;
            TextView headSize;
            TextView bustSize;
            TextView check;
        }
    }
}
