/*
 * Shows footprint entries for the student and time carried in the "life" extra of the launching
 * intent, fetched page by page from the footprint web service. onCreate inflates the layout, binds
 * the views and calls initData, which wires the list, swipe refresh and adapter before the first
 * loadData. Each loadData sends the current page and then advances it. The shared callback clears
 * the rows on a refresh, appends each page to lifeList, and lets loadFootprintList set the footer
 * state. Pull-to-refresh resets the page to 1 and sets isRefresh, so the next successful page
 * replaces the rows.
 */
package com.et.schcomm.ui.growup;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.R;
import com.et.schcomm.model.Life;
import com.et.schcomm.model.Result;
import com.et.schcomm.utils.Tools;
import com.et.schcomm.utils.WebserviceTools;
import com.et.schcomm.webservice.BaseWebservice;
import com.et.schcomm.widget.AutoLoadListView;
import com.et.schcomm.widget.LoadingFooter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FooterprintDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Next page to request; loadData sends it and then increments it, so after the first request
     * it holds 2.
     */
    private int currentPage = 1;// 默认的是第一页

    @InjectView(R.id.list)
    protected AutoLoadListView list;

    @InjectView(R.id.swipe_container)
    protected SwipeRefreshLayout swipe;

    @InjectView(R.id.sv_no_content)
    protected LinearLayout noContentLayout;

    private String studentId;

    /**
     * Stays true until a successful non-empty page arrives; while it is true, that page replaces
     * lifeList instead of being appended, and an empty result shows the placeholder.
     */
    private boolean isRefresh = true;

    private String time;

    protected ListAdapter mAdapter;

    protected List<Life> lifeList = new ArrayList<Life>();// 用来控制页面数据的显示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_footerprint_detial);
        ButterKnife.inject(this);
        initData();
    }

    @Override
    protected void initData() {
        // 列表点击事件
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // position indexes lifeList directly, because the adapter's items are that list in
                // order.
                Life life = lifeList.get(position);
                bundle.putParcelable("life", life);
                // Opens LifeAddActivity with the tapped entry, under the same "life" key that this
                // screen reads its own input from.
                startActivity(LifeAddActivity.class, bundle);
            }
        });

        // The list calls this when it wants more rows; loadData then sends the currentPage that
        // was already advanced.
        list.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadData();
            }
        });
        swipe.setOnRefreshListener(this);
        swipe.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        mAdapter = new ListAdapter();
        list.setAdapter(mAdapter);

        // Only the first load shows the dialog; the callback dismisses it in every state.
        showLoadingDialog();

        loadData();
    }

    private void loadData() {
        // studentId and time are read again from the intent before each request; if the "life"
        // extra is missing, they keep their previous values, which are null at first.
        initLoad();
        // The page size of 10 must match the threshold in loadFootprintList, where a shorter page
        // is taken as the last one.
        requestWebService("FootprintServiceImpl", "findFootprintByStudentIdAndTime", new Object[] { studentId, time,
                currentPage++, 10 }, onFindFootprintListener);
    }

    private void initLoad() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("life")) {
            Life life = intent.getParcelableExtra("life");
            studentId = life.getStudentId() + "";
            time = life.getTime();
        }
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // A row is inflated only when no recycled view is given; the holder stored as the
                // tag saves the findViewById calls when a view is reused.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_group_footerprint, null);
                holder = new ViewHolder();
                holder.time = (TextView) convertView.findViewById(R.id.list_footerprint_time_tv);
                holder.content = (TextView) convertView.findViewById(R.id.list_footerprint_content_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Life result = (Life) getItem(position);
            holder.time.setText(result.getCreateTime());
            holder.content.setText(result.getContent());
            return convertView;
        }

        class ViewHolder {
            TextView time;

            TextView content;
        }

    }

    protected void loadFootprintList(List<Life> life) {
        // A page shorter than the requested 10 rows means no more data. For example, 7 rows sets
        // TheEnd, while exactly 10 sets Idle, so another load may follow.
        if (life.size() < 10) {
            list.setState(LoadingFooter.State.TheEnd);
        } else {
            list.setState(LoadingFooter.State.Idle);
        }
        lifeList.addAll(life);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Handles every reply to the footprint request. States -1 and 0 show a network-failure toast,
     * 1 parses the JSON into a Result of Life items, and any other state only closes the dialog.
     */
    private BaseWebservice.OnCallbackListener onFindFootprintListener = new BaseWebservice.OnCallbackListener() {
        @Override
        public void onCallback(Object result, int state) {
            dismissLoadingDialog();
            // Stops the refresh indicator whatever the outcome, including the early returns below.
            swipe.setRefreshing(false);
            switch (state) {
            case -1:
                dismissLoadingDialog();
                showCustomToast("网络连接失败");
                break;
            case 0:
                dismissLoadingDialog();
                showCustomToast("网络连接失败");
                break;
            case 1:
                try {
                    // A missing body, or the text "null", is dropped without changing the list.
                    if (result == null || result.equals("null")) {
                        return;
                    }
                    JSONObject jo = new JSONObject(result.toString());
                    Type typeOfDest = new TypeToken<List<Life>>() {
                    }.getType();
                    Result<Life> footprintInfo = WebserviceTools.getBeanList(jo, typeOfDest, false);
                    if (footprintInfo.isSuccess()) {
                        ArrayList<Life> life = footprintInfo.getData();
                        // An empty first page shows the placeholder and drops old rows. An empty
                        // later page falls through to loadFootprintList, which marks the end.
                        if (Tools.isEmpty(life) && isRefresh) {
                            noContentLayout.setVisibility(View.VISIBLE);
                            lifeList.clear();
                            mAdapter.notifyDataSetChanged();
                            return;
                        }

                        // The first non-empty page after a refresh clears the old rows and shows
                        // the list again; isRefresh then goes false, so later pages are appended.
                        if (isRefresh) {
                            list.setVisibility(View.VISIBLE);
                            noContentLayout.setVisibility(View.GONE);
                            lifeList.clear();
                            isRefresh = false;
                        }

                        loadFootprintList(life);
                    } else {
                        // Shows the server's message when there is one, otherwise a generic load
                        // error.
                        if (Tools.isEmpty(footprintInfo.getMessage())) {
                            showCustomToast("加载信息出错，请稍后再试");
                        } else {
                            showCustomToast(footprintInfo.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissLoadingDialog();
                }
                break;
            default:
                dismissLoadingDialog();
                break;
            }
        }
    };

    @Override
    public void onRefresh() {// SwipeRefreshLayout下拉触发
        // Both values must be reset before loadData, which reads currentPage and then advances it.
        isRefresh = true;
        currentPage = 1;
        loadData();
    }
}
