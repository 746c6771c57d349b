/*
 * Holds the evaluation list shared with EvaluateFragment, the adapter that renders it and the
 * action sheet that offers deletion. ListAdapter reads evaluateList for every count, item and row.
 * A row's action icon is shown only to the entry's sender who also has delete permission. Tapping
 * the icon opens the sheet and records deletePosition, and the sheet's button clicks go to the
 * subclass's ActionSheetListener methods.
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
import com.et.schcomm.model.Evaluate;
import com.et.schcomm.utils.Session;
import com.et.schcomm.widget.ActionSheet;

import java.util.ArrayList;
import java.util.List;

public abstract class EvaluateFragmentBase extends BaseFragment implements ActionSheet.ActionSheetListener {

    /**
     * Backing list for ListAdapter; anyone who changes it must then call notifyDataSetChanged on
     * mAdapter.
     */
    protected List<Evaluate> evaluateList = new ArrayList<>();
    protected ListAdapter mAdapter;
    /**
     * Row index recorded when an action icon is tapped. The subclass reads it when the delete is
     * confirmed.
     */
    protected int deletePosition;

    public EvaluateFragmentBase(BaseApplication application, Activity activity, Context context) {
        super(application, activity, context);
    }

    /**
     * The sheet has a cancel button and one other button at index 0, and both are delivered to
     * this fragment's listener methods.
     */
    public void showActionSheet() {
        ActionSheet.createBuilder(getActivity(), getFragmentManager())
                .setCancelButtonTitle("\u53d6\u6d88")
                .setOtherButtonTitles("\u5220\u9664")
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
    }

    //评价列表适配器
    protected class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return evaluateList.size();
        }

        @Override
        public Object getItem(int position) {
            return evaluateList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are row positions, so they shift when rows are removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: child views are looked up once per inflated row and reused
            // through the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_growup_evaluate_item, null);
                holder = new ViewHolder();
                holder.photo = (ImageView) convertView.findViewById(R.id.evaluate_photo);
                holder.action = (ImageView) convertView.findViewById(R.id.evaluate_action);
                holder.name = (TextView) convertView.findViewById(R.id.evaluate_name);
                holder.className = (TextView) convertView.findViewById(R.id.evaluate_class_name);
                holder.time = (TextView) convertView.findViewById(R.id.evaluate_time);
                holder.content = (TextView) convertView.findViewById(R.id.evaluate_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Evaluate evaluate = evaluateList.get(position);

            holder.name.setText(evaluate.getStudentName());
            holder.className.setText(evaluate.getClassesName());
            holder.time.setText(evaluate.getCreateTime());
            holder.content.setText(evaluate.getContent());

            // 为发表者且有删除权限时才能删除

            if (Session.getUser().getUserId() == evaluate.getSendId() &&
                    checkMunuOperate("WEEK_EVALUATE", "DELETE")) {
                // Only the sender of the evaluation who also holds the delete permission sees the
                // action icon.
                holder.action.setVisibility(View.VISIBLE);
                holder.action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        showActionSheet();
                        // The stored position is read only when the delete is confirmed, after
                        // this handler has returned.
                        deletePosition = position;
                    }
                });
            } else {
                // The icon has to be hidden explicitly, because a recycled row may still show it
                // from an entry that could be deleted.
                holder.action.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            ImageView photo;
            ImageView action;
            TextView name;
            TextView className;
            TextView time;
            TextView content;
        }
    }
}
