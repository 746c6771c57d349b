/*
 * Shows the notices the signed-in teacher has sent as a paged list from the NoticeServiceImpl web
 * service, with pull-to-refresh, load-more, tap-to-edit and delete. onCreateView binds the views,
 * setListener wires the gestures, and initData builds the adapter and makes the first loadData
 * call. Each list response arrives in onFindTeacherNewsListener, which clears teacherNewsList or
 * adds to it through showLoadDate. The callbacks share currentPage, isRefresh and newsIndex, and
 * setListener and initData must run only after ButterKnife.inject has filled the view fields.
 */
package com.et.schcomm.ui.school;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.et.schcomm.BaseApplication;
import com.et.schcomm.BaseFragment;
import com.et.schcomm.R;
import com.et.schcomm.model.Result;
import com.et.schcomm.model.TeacherNews;
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.Tools;
import com.et.schcomm.utils.WebserviceTools;
import com.et.schcomm.webservice.BaseWebservice;
import com.et.schcomm.widget.ActionSheet;
import com.et.schcomm.widget.AutoLoadListView;
import com.et.schcomm.widget.LoadingFooter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 已发送的教师通知
 */
@SuppressLint("ValidFragment")
public class TeacherSendFragment extends BaseFragment implements ActionSheet.ActionSheetListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * These three view fields are written by ButterKnife.inject through
     * TeacherSendFragment$$ViewInjector and stay null until onCreateView has run.
     */
    @InjectView(R.id.list) //自动刷新的控件
    AutoLoadListView list;

    @InjectView(R.id.swipe_container)
    SwipeRefreshLayout swipe_container;

    /**
     * 暂无内容
     */
    @InjectView(R.id.sv_no_content)
    LinearLayout sv_no_content;
    /**
     * True when the next list response should replace the rows rather than add to them. It starts
     * true so the first page from initData replaces the list, onRefresh sets it again, and it is
     * cleared only after a refresh response that has items.
     */
    private boolean isRefresh = true;

    protected ListAdapter mAdapter;

    /**
     * The fragment owns this backing list and shares it with mAdapter; only initData creates it.
     */
    private List<TeacherNews> teacherNewsList;

    public TeacherSendFragment(BaseApplication application, Activity activity,
                               Context context) {
        super(application, activity, context);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching to the fragment framework, which adds
        // the returned view itself.
        mView = inflater.inflate(R.layout.fragment_teacher_new_send,
                container, false);

        ButterKnife.inject(this, mView);
        // Both calls touch the injected views, and initData starts the first request, so the
        // listeners are set before any data arrives.
        setListener();
        initData();
        return mView;
    }

    /**
     * 显示数据
     */
    protected void showLoadDate(List<TeacherNews> newsList) {
        //如果数据不够就显示全部加载完
        if (newsList.size() < 10) {
            // With a page size of 10, a page of 7 items sets TheEnd and stops further loading, and
            // a page of exactly 10 sets Idle so the next load-more calls loadData. An empty page
            // also sets TheEnd.
            list.setState(LoadingFooter.State.TheEnd);
        } else {
            //否则就显示为等待加载更多
            list.setState(LoadingFooter.State.Idle);
        }
        // This always appends. Replacing the list on refresh relies on the callback clearing
        // teacherNewsList before this call.
        teacherNewsList.addAll(newsList);
        mAdapter.notifyDataSetChanged();
    }

    protected void setListener() {
        //设置刷新事件
        swipe_container.setOnRefreshListener(this);

        //列表点击事件
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Keeps the tapped item in teacherNews and opens SchoolNewsWriteActivity with it
                // under "news", the Integer 2 under "type" and modify set to true.
                teacherNews = (TeacherNews) mAdapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("news", teacherNews);
                bundle.putSerializable("type", 2);
                bundle.putBoolean("modify", true);
                startActivity(SchoolNewsWriteActivity.class, bundle);

            }
        });

        //加载更多事件
        list.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {

            @Override
            public void onLoadNext() {
                // Each load-more event asks for whatever page currentPage points to, which the
                // previous loadData has already advanced.
                loadData();
            }
        });
    }

    /**
     * 初始化页面数据
     */
    @Override
    protected void initData() {
        // Resets paging so that the first request asks for page 1.
        currentPage = 1;
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        teacherNewsList = new ArrayList<TeacherNews>();
        // The adapter holds this same list instance, so clear, addAll and remove on teacherNewsList
        // show up after notifyDataSetChanged. Calling setData with another list would break that
        // link.
        mAdapter = new ListAdapter(teacherNewsList);
        list.setAdapter(mAdapter);
        // Session.getUser() must return a user at this point. schoolId and userId are read once
        // here and reused by every later loadData call.
        schoolId = Session.getUser().getSchoolId();
        userId = Session.getUser().getUserId();
        // onFindTeacherNewsListener dismisses this dialog first, whatever state it receives.
        showLoadingDialog("正在加载...");
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // currentPage++ sends the current page and then advances it. After initData, page 1 is
        // requested and currentPage becomes 2, so the next load-more asks for page 2; a failed
        // request steps it back. The page size of 10 must match the threshold in showLoadDate.
        requestWebService("NoticeServiceImpl", "findTeacherNotice", new Object[]
                {schoolId + "", "2", userId, currentPage++, 10}, onFindTeacherNewsListener);
    }

    /**
     * 显示ActionSheet供操作
     */
    public void showActionSheet() {
        // The only extra button, at index 0, is the delete action that onOtherButtonClick handles;
        // a touch outside the sheet cancels it.
        ActionSheet.createBuilder(getActivity(), getChildFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("删除")
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }


    /**
     * Nothing happens on dismiss; newsIndex keeps its value until another row's action button is
     * tapped.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        if (index == 0) {//删除
            // newsIndex was set by the row's action button just before this sheet opened.
            deleteTeacherNews(teacherNewsList.get(newsIndex));
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Setting currentPage to 1 first makes the refresh request page 1 and leaves currentPage
        // at 2 for the next load-more, and isRefresh makes the callback clear the old rows.
        currentPage = 1;
        isRefresh = true;
        loadData();
    }

    /**
     * 列表适配器
     */
    protected class ListAdapter extends BaseAdapter {

        /**
         * This is the same list object as teacherNewsList unless setData replaces it.
         */
        private List<TeacherNews> newsList;

        public ListAdapter(List<TeacherNews> newsList) {
            this.newsList = newsList;
        }

        @Override
        public int getCount() {
            return newsList.size();
        }

        public void setData(List<TeacherNews> newsList) {
            this.newsList = newsList;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return newsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions, so they shift when an earlier row is deleted.
            return position;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered, and its child views are
            // cached in a ViewHolder tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.list_school_news_item, null);
                holder = new ViewHolder();
                holder.time = (TextView) convertView
                        .findViewById(R.id.tv_school_news_time);
                holder.title = (TextView) convertView
                        .findViewById(R.id.tv_school_news_title);
                holder.author = (TextView) convertView
                        .findViewById(R.id.tv_school_news_user);
                holder.action = (ImageView) convertView
                        .findViewById(R.id.iv_school_news_action);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 每次绑定时更新点击位置，避免复用的行指向旧的位置
            final int itemPosition = position;
            holder.action.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    newsIndex = itemPosition;
                    showActionSheet();
                }
            });
            // This reads newsList directly, so position must be below getCount(). All three texts
            // are set on every bind, so a recycled row shows its current item.
            final TeacherNews result = newsList.get(position);
            holder.author.setText(result.getCreatorName());
            holder.title.setText(result.getNewsTitle());
            holder.time.setText(result.getReleaseTime());

            return convertView;

        }

        class ViewHolder {
            TextView time;
            TextView title;
            TextView author;
            ImageView action;
            ImageView userPhoto;

        }
    }

    // 列表请求结果事件
    private BaseWebservice.OnCallbackListener onFindTeacherNewsListener = new BaseWebservice.OnCallbackListener() {

        @Override
        public void onCallback(Object result, int state) {
            // Done first so the dialog closes on every state, including ones no case handles.
            dismissLoadingDialog();
            switch (state) {
                // States -1 and 0 both count as failure. The spinner stops and currentPage steps
                // back, so a failed load-more for page 3 moves it from 4 back to 3 and the same
                // page is requested next time.
                case -1:
                    showCustomToast("网络连接失败");
                    swipe_container.setRefreshing(false);
                    currentPage--;
                    break;
                case 0:
                    showCustomToast("网络连接失败");
                    swipe_container.setRefreshing(false);
                    currentPage--;
                    break;
                case 1:
                    try {
                        // 下拉刷新结束
                        swipe_container.setRefreshing(false);
                        // A null result or the string "null" is skipped quietly, leaving the rows
                        // and currentPage as they were.
                        if (result != null && !result.equals("null")) {

                            JSONObject jo = new JSONObject(result.toString());

                            Type typeOfDest = new TypeToken<List<TeacherNews>>() {
                            }.getType();
                            //调用将json转换为交互数据bean类型的方法
                            Result<TeacherNews> newsResult = WebserviceTools.getBeanList(jo, typeOfDest, false);
                            // This break leaves the whole switch, so an unsuccessful result keeps
                            // the existing rows, and the server message is shown only when it is
                            // not empty.
                            if (!newsResult.isSuccess()) {
                                if (!Tools.isEmpty(newsResult.getMessage()))
                                    showCustomToast(newsResult.getMessage());
                                break;
                            }
                            ArrayList<TeacherNews> newsList = newsResult.getData();
                            // An empty refresh clears the rows and shows the no-content panel.
                            // isRefresh stays true, so the next response also replaces the list.
                            if (Tools.isEmpty(newsList) && isRefresh) {
                                // 显示暂无内容页面
                                sv_no_content.setVisibility(View.VISIBLE);
                                teacherNewsList.clear();
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // On the first page with items after a refresh, the old rows are
                                // cleared before showLoadDate adds the new ones, and isRefresh is
                                // turned off so later load-more pages are appended.
                                if (isRefresh) {
                                    sv_no_content.setVisibility(View.GONE);
                                    list.setVisibility(View.VISIBLE);
                                    teacherNewsList.clear();
                                    isRefresh = false;
                                }
                                showLoadDate(newsList);
                            }
                        }
                    } catch (Exception e) {
                        // JSON or parsing errors are only logged; the refresh spinner was already
                        // stopped at the top of the try.
                        e.printStackTrace();
                    }
                    break;
            }
        }

    };
    /**
     * Page number the next loadData sends. loadData increments it and the failure cases decrement
     * it.
     */
    private int currentPage = 1;
    private int schoolId = 0;
    private int userId = 0;
    /**
     * Position of the row whose action button was tapped last. The delete request and the success
     * handler both use it.
     */
    private int newsIndex = 0;
    /**
     * Item from the last list tap, passed to the edit screen.
     */
    private TeacherNews teacherNews = null;

    // 删除新闻事件
    private BaseWebservice.OnCallbackListener onDeleteNewsListener = new BaseWebservice.OnCallbackListener() {

        @Override
        public void onCallback(Object result, int state) {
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
                        if (result != null && !result.equals("null")) {
                            JSONObject jo = new JSONObject(result.toString());
                            // getBoolean throws when isSuccess is missing or cannot be read as a
                            // boolean, and that path ends in the catch, which only closes the
                            // dialog.
                            boolean successed = jo.getBoolean("isSuccess");
                            if (successed) {
                                dismissLoadingDialog();
                                showCustomToast("删除成功");
                                // The row is dropped locally instead of reloading the list, so
                                // currentPage and the other rows stay as they are.
                                teacherNewsList.remove(newsIndex);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                dismissLoadingDialog();
                                showCustomToast("删除出错，请重试");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissLoadingDialog();
                    }
                    break;
                // Any other state only closes the dialog.
                default:
                    dismissLoadingDialog();
                    break;
            }
        }

    };

    /**
     * 删除教师通知
     */
    private void deleteTeacherNews(TeacherNews teacherNews) {
        // Sends the notice's type id, the user id as a string, the user name and the notice id,
        // and the reply goes to onDeleteNewsListener.
        requestWebService("NoticeServiceImpl", "deleteNoticeLog",
                new Object[]{teacherNews.getTypeId(), Session.getUser()
                        .getUserId() + "", Session.getUser().getUserName(),
                        teacherNews.getNoticeId()}, onDeleteNewsListener);
    }

}
