/*
 * Holds the list of life entries and the adapter that draws them, shared with subclasses such as
 * LifeFragment, which fill dateList and then call notifyDataSetChanged. ListAdapter reads dateList
 * directly for its count, items and rows, so changes show up on the next notify. Each row is
 * inflated once, its child views are cached in a ViewHolder tag, and the list reuses it for later
 * positions.
 */
package com.et.schcomm.ui.growup;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.et.schcomm.BaseApplication;
import com.et.schcomm.BaseFragment;
import com.et.schcomm.R;
import com.et.schcomm.model.Life;

import java.util.ArrayList;
import java.util.List;

public abstract class LifeFragmentBase extends BaseFragment {

	protected ListAdapter mAdapter = new ListAdapter();

	private int delete;
	/**
	 * Backing list for ListAdapter and for subclass item clicks; after changing it, call
	 * notifyDataSetChanged so the list redraws.
	 */
	protected List<Life> dateList = new ArrayList<Life>();

	public LifeFragmentBase(BaseApplication application, Activity activity,
			Context context) {
		super(application, activity, context);
	}

	protected class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dateList.size();
		}

		@Override
		public Object getItem(int position) {
			return dateList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so an id names a row slot, not a particular entry,
			// across refreshes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// A recycled row already carries its ViewHolder tag, so the findViewById lookups run
			// only for newly inflated rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_life_item, null);
				holder = new ViewHolder();
				holder.photo = (ImageView) convertView
						.findViewById(R.id.life_photo);
				holder.name = (TextView) convertView
						.findViewById(R.id.life_name);
				holder.time = (TextView) convertView
						.findViewById(R.id.life_time);
				holder.content = (TextView) convertView
						.findViewById(R.id.life_content);
				holder.action = (ImageView) convertView
						.findViewById(R.id.life_action);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Life mContent = dateList.get(position);

			// Only the three text views are filled; the photo and action images stay as inflated,
			// or as the recycled row left them.
			holder.name.setText(mContent.getStudentName());
			holder.time.setText(mContent.getCreateTime());
			holder.content.setText(mContent.getContent());

			return convertView;
		}

		class ViewHolder {
			ImageView photo;
			TextView name;
			TextView time;
			TextView content;
			ImageView action;
		}
	}
}
