/*
 * Holds the record list and the adapter that MorningCheckFragment fills and refreshes; the
 * subclass creates both objects. ListAdapter renders each Medical as one row with a name, time,
 * temperature and three yes/no flags. It reads morningCheckList on every call, so changing the
 * list and calling notifyDataSetChanged is enough to update the rows. The list must be non-null
 * before the adapter is attached.
 */
package com.et.schcomm.ui.growup;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.et.schcomm.BaseApplication;
import com.et.schcomm.BaseFragment;
import com.et.schcomm.R;
import com.et.schcomm.model.Medical;

import java.util.List;

public abstract class MorningCheckFragmentBase extends BaseFragment {

	protected List<Medical> morningCheckList;
	protected ListAdapter mAdapter;
	
	public MorningCheckFragmentBase(BaseApplication application,
			Activity activity, Context context) {
		super(application, activity, context);
	}

	/**
	 * This is an inner class, so it reads the enclosing morningCheckList and mContext directly.
	 */
	protected class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return morningCheckList.size();
		}

		@Override
		public Object getItem(int position) {
			return morningCheckList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// New rows are inflated and have their children looked up once; recycled rows take the
			// cached ViewHolder from their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_growup_morningcheck_item, null);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView.findViewById(R.id.tv_growup_morningcheck_name);
				viewHolder.time = (TextView) convertView.findViewById(R.id.tv_growup_morningcheck_time);
				viewHolder.temp = (TextView) convertView.findViewById(R.id.tv_growup_morningcheck_temp);
				viewHolder.watch = (TextView) convertView.findViewById(R.id.tv_growup_morningcheck_watch);
				viewHolder.exam = (TextView) convertView.findViewById(R.id.tv_growup_morningcheck_exam);
				viewHolder.drup = (TextView) convertView.findViewById(R.id.tv_growup_morningcheck_drug);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Medical result = (Medical) getItem(position);
			viewHolder.name.setText(result.getStudentName());
			viewHolder.time.setText(result.getTime());
			viewHolder.temp.setText(result.getTemperature());
			
			// Each flag shows "无" for an empty value or "0" and "有" otherwise, so "1" gives 有 and
			// "" gives 无.
			if (TextUtils.isEmpty(result.getWatch()) || result.getWatch().equals("0")) {
				viewHolder.watch.setText("无");
			} else {
				viewHolder.watch.setText("有");
			}
			
			if (TextUtils.isEmpty(result.getHygiene()) || result.getHygiene().equals("0")) {
				viewHolder.exam.setText("无");
			} else {
				viewHolder.exam.setText("有");
			}
			
			if (TextUtils.isEmpty(result.getWzyk()) || result.getWzyk().equals("0")) {
				viewHolder.drup.setText("无");
			} else {
				viewHolder.drup.setText("有");
			}
			return convertView;
		}
		
		/**
		 * Caches the six text views of one row; drup displays the getWzyk flag.
		 */
		class ViewHolder {
			TextView name;
			TextView time;
			TextView temp;
			TextView watch;
			TextView exam;
			TextView drup;
		}
	}
	
}
