/*
 * Shows a paged list of notices for the session user's school, ten per request, with
 * pull-to-refresh, auto-loading of further pages and a per-row delete. initData makes an empty
 * list, wraps it in ListAdapter and calls loadData. The fetch callback either replaces the rows
 * (on refresh) or appends to them, and sets the list footer from the page size. currentPage,
 * isRefresh and schoolNewsList are shared by loadData, onRefresh and the callback. index_ carries
 * the tapped row from the adapter's action button, through the action sheet, to the delete request
 * and its callback.
 */
package com.et.schcomm.ui.school;

import android.annotation.SuppressLint;
import android.content.Intent;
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

import com.et.schcomm.BaseActivity;
import com.et.schcomm.R;
import com.et.schcomm.model.News;
import com.et.schcomm.model.Result;
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.Tools;
import com.et.schcomm.utils.WebserviceTools;
import com.et.schcomm.webservice.BaseWebservice;
import com.et.schcomm.widget.ActionSheet;
import com.et.schcomm.widget.AutoLoadListView;
import com.et.schcomm.widget.HeaderView;
import com.et.schcomm.widget.LoadingFooter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 学校通知
 * 
 */
public class SchoolNewsActivity extends BaseActivity implements
    ActionSheet.ActionSheetListener, SwipeRefreshLayout.OnRefreshListener {
  /**
   * 头部view
   */
  @InjectView(R.id.headerview)
  HeaderView headerview;
  /**
   * 学校新闻列表
   */
  @InjectView(R.id.list)
  AutoLoadListView list;

  /**
   * Pull-to-refresh container. Its spinner is stopped in every branch of the fetch callback that
   * can occur.
   */
  @InjectView(R.id.swipe_container)
  SwipeRefreshLayout swipe_container;

  /**
   * Shown only when a refresh returns no notices, and hidden again when a refresh returns rows.
   */
  @InjectView(R.id.sv_no_content)
  LinearLayout sv_no_content;

  /**
   * list Adapter
   */
  protected ListAdapter mAdapter;
  /**
   * 是否刷新标记
   */
  private boolean isRefresh = true;
  /**
   * 集合
   */
  private List<News> schoolNewsList;

  /**
   * 获取 通知 监听
   */
  private BaseWebservice.OnCallbackListener onFindSchoolNewsListener = new BaseWebservice.OnCallbackListener() {

    @Override
    public void onCallback(Object result, int state) {
      dismissLoadingDialog();
      switch (state) {
      case -1:
        showCustomToast("网络连接失败");
        swipe_container.setRefreshing(false);
        // Undoes the post-increment made in loadData, so the next load asks for the same page. For
        // example, page 3 is sent, currentPage becomes 4, and this failure sets it back to 3.
        currentPage--;
        break;
      case 0:
        showCustomToast("网络连接失败");
        swipe_container.setRefreshing(false);
        currentPage--;
        break;
      case 1:
        try {
          swipe_container.setRefreshing(false);
          if (result != null && !result.equals("null")) {
            JSONObject jo = new JSONObject(result.toString());
            Type typeOfDest = new TypeToken<List<News>>() {
            }.getType();
            Result<News> newsResult = WebserviceTools.getBeanList(jo,
                typeOfDest, false);
            boolean isSuccess = newsResult.isSuccess();
            if (isSuccess) {
              ArrayList<News> newsList = newsResult.getData();
              // An empty result counts as "no notices" only during a refresh. In that case the
              // rows are cleared and the empty view is shown. An empty later page goes to the else
              // branch instead, where showLoadDate marks the footer as TheEnd.
              if (Tools.isEmpty(newsList) && isRefresh) {
                sv_no_content.setVisibility(View.VISIBLE);
                schoolNewsList.clear();
                mAdapter.notifyDataSetChanged();
                showCustomToast("无学校通知数据");
              } else {
                // The first non-empty page after a refresh replaces the old rows. isRefresh then
                // drops to false, so later pages from the auto-loader are appended instead.
                if (isRefresh) {
                  sv_no_content.setVisibility(View.GONE);
                  list.setVisibility(View.VISIBLE);
                  schoolNewsList.clear();
                  isRefresh = false;
                }
                showLoadDate(newsList);
              }
            } else {
              // When the server gives no message, a fixed error text is shown instead.
              if (Tools.isEmpty(newsResult.getMessage())) {
                showCustomToast("加载学校通知出错，请稍后再试");
              } else {
                showCustomToast(newsResult.getMessage());
              }
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      default:
        break;
      }
    }
  };

  /**
   * 显示加载数据
   * 
   * @param newsList_
   */
  protected void showLoadDate(List<News> newsList_) {
    // The threshold matches the 10 rows asked for in loadData. For example, 7 rows means there is
    // no further page, so the footer shows TheEnd. A full 10 rows leaves it Idle so scrolling can
    // load the next page.
    if (newsList_.size() < 10) {
      list.setState(LoadingFooter.State.TheEnd);
    } else {
      list.setState(LoadingFooter.State.Idle);
    }
    // The adapter reads this same list object, so appending here and then notifying is enough to
    // show the new rows.
    schoolNewsList.addAll(newsList_);
    mAdapter.notifyDataSetChanged();
  }

  /**
   * 当前页数
   */
  private int currentPage = 1;
  /**
   * 学校id
   */
  private int schoolId = 0;
  /**
   * 下标id
   */
  private int index_ = 0;
  /**
   * news
   */
  private News schoolNews = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_school_news);
    ButterKnife.inject(this);
    setListener();
    initData();
  }

  protected void setListener() {
    /* 头部listenr */
    headerview.setOnAddClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        // Opens the writer with type 1 and request code 0. onActivityResult reloads the list when
        // the writer returns RESULT_OK.
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        startActivityForResult(SchoolNewsWriteActivity.class, bundle, 0);
      }
    });

    swipe_container.setOnRefreshListener(this);
    /* 单条listenr */
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
          long id) {
        // 进入查看界面
        schoolNews = (News) mAdapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("news", schoolNews);
        bundle.putSerializable("type", 1);
        if (checkMunuOperate("SCHOOL_NOTICE", "UPDATE")) {
          bundle.putBoolean("modify", true);
        }else{
          bundle.putBoolean("modify", false);
        }
        startActivity(SchoolNewsWriteActivity.class, bundle);
      }
    });

    /* 加载下一页 */
    list.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
      @Override
      public void onLoadNext() {
        loadData();
      }
    });
  }

  @Override
  protected void initData() {
    // The add button stays visible only when the user type is 1 and the INSERT check passes.
    // Failing either check hides it.
    if (Session.getUser().getUserTypeId() != 1) {
      headerview.setShowAdd(false);
    }
    if (!checkMunuOperate("SCHOOL_NOTICE", "INSERT")) {
      headerview.setShowAdd(false);
    }
    // Restarts paging from page 1. This matters when initData runs again after onActivityResult.
    currentPage = 1;

    swipe_container.setColorSchemeResources(android.R.color.holo_blue_light,
        android.R.color.holo_red_light, android.R.color.holo_orange_light,
        android.R.color.holo_green_light);

    // A new list and adapter are made on each call, so a reload starts from an empty list.
    schoolNewsList = new ArrayList<News>();
    mAdapter = new ListAdapter(schoolNewsList);
    list.setAdapter(mAdapter);
    showLoadingDialog();
    // The school id must be set before loadData, which sends it as a string.
    schoolId = Session.getUser().getSchoolId();
    loadData();
  }

  private void loadData() {
    // Post-increment sends the current page and then advances it. The first call asks for page 1
    // and the next for page 2, each with 10 rows; a failed call steps it back.
    requestWebService(
        "NoticeServiceImpl",
        "findSchoolNotice",
        new Object[] { String.valueOf(schoolId),
            currentPage++, 10 }, onFindSchoolNewsListener);
  }

  public void showActionSheet() {
    // Offers one button besides cancel. Its click comes back to onOtherButtonClick with index 0.
    ActionSheet.createBuilder(this, getSupportFragmentManager())
        .setCancelButtonTitle("取消").setOtherButtonTitles("删除")
        .setCancelableOnTouchOutside(true).setListener(this).show();
  }

  // ActionSheetListener--------------------------------------------------------------
  @Override
  public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
  }

  /**
   * 单击
   */
  @Override
  public void onOtherButtonClick(ActionSheet actionSheet, int index) {
    switch (index) {
    case 0:
      // Deletes the row whose position was stored in index_ when its action button was tapped.
      deleteSchoolNews(schoolNewsList.get(index_));
      break;
    default:
      break;
    }
  }

  /**
   * 删除学校通知
   * 
   * @param schoolNews
   */
  private void deleteSchoolNews(News schoolNews) {
    // The arguments are the notice's type id parsed as an int, the user id as a string, the user
    // name and the notice id.
    requestWebService(
        "NoticeServiceImpl",
        "deleteNoticeLog",
        new Object[] {
            Integer.parseInt(schoolNews.getTypeId()),
            String.valueOf(Session.getUser().getUserId()),
            Session.getUser().getUserName(),
            schoolNews.getNoticeId() }, onDeleteNewsListener);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // requestCode is not checked, so any child screen that returns RESULT_OK triggers a full
    // reload.
    if (resultCode == RESULT_OK) {
      initData();
    }
  }

  @Override
  public void onRefresh() {
    // Resetting the page and setting isRefresh makes the callback clear the old rows before it
    // adds page 1.
    currentPage = 1;
    isRefresh = true;
    loadData();
  }

  /**
   * 删除
   */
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
            boolean isSuccess = jo.getBoolean("isSuccess");
            if (isSuccess) {
              dismissLoadingDialog();
              showCustomToast("删除成功");
              // Removes the row from the local list by index_ instead of reloading. index_ must
              // therefore still point to the row that was deleted.
              schoolNewsList.remove(index_);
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
      default:
        dismissLoadingDialog();
        break;
      }
    }
  };

  /**
   * Serves rows from the list it was given. It shares that list object with schoolNewsList, so
   * changes made through either name show up after notifyDataSetChanged.
   */
  protected class ListAdapter extends BaseAdapter {
    private List<News> newsList;

    public ListAdapter(List<News> newsList) {
      this.newsList = newsList;
    }

    @Override
    public int getCount() {
      return newsList.size();
    }

    /**
     * Swaps in another list and redraws. After this, schoolNewsList and the adapter no longer
     * share the same list object.
     */
    public void setData(List<News> newsList) {
      this.newsList = newsList;
      notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
      return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      // A new row view is inflated only when there is none to reuse. Its child views are cached in
      // a ViewHolder stored as the row's tag.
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
        
        // Whether the delete button is shown, and its listener, are decided only when a row view
        // is inflated. The rule is user type 1 plus the DELETE permission. Reused views keep that
        // choice.
        if (Session.getUser().getUserTypeId() == 1
            && checkMunuOperate("SCHOOL_NOTICE", "DELETE")) {
          holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
              // 行位置在每次绑定时更新到按钮的 tag 中
              index_ = (Integer) arg0.getTag();
              showActionSheet();
            }
          });
        } else {
          holder.action.setVisibility(View.GONE);
        }

        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      // A reused view still holds the position it was last bound to, so the tag must be set again
      // here, before any click reads it.
      holder.action.setTag(position);
      News result = newsList.get(position);
      holder.author.setText(result.getCreatorName());
      holder.title.setText(result.getNewsTitle());
      holder.time.setText(result.getReleaseTime());
      return convertView;
    }

    class ViewHolder {
      TextView title;
      TextView time;
      ImageView userPhoto;
      TextView author;
      ImageView action;
    }
  }
}
