/*
 * Shows a paged list of life sketch entries for one student, with optional start and end dates,
 * pull-to-refresh, automatic next-page loading and deletion of the user's own entries. Every load
 * goes through loadData, which calls the web service; onFindLifeListener parses the reply, and
 * loadLifeList appends the rows to lifeList, which ListAdapter displays. currentPage and isRefresh
 * are shared between the triggers and the callback: refresh and search reset them, and a
 * successful reply advances or clears them. studentId is read once from the launching intent.
 * deletePosition links the tapped row to the delete confirmation and the delete reply.
 */
package com.et.schcomm.ui.growup;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.R;
import com.et.schcomm.model.Life;
import com.et.schcomm.model.Result;
import com.et.schcomm.utils.DateUtil;
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.Tools;
import com.et.schcomm.utils.WebserviceTools;
import com.et.schcomm.webservice.BaseWebservice;
import com.et.schcomm.widget.ActionSheet;
import com.et.schcomm.widget.AutoLoadListView;
import com.et.schcomm.widget.HeaderView;
import com.et.schcomm.widget.LoadingFooter;
import com.google.gson.reflect.TypeToken;
import com.pickerview.TimePopupWindow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class LifeStudentActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ActionSheet.ActionSheetListener {
	@InjectView(R.id.swipe_container)
    protected SwipeRefreshLayout swipe;
	@InjectView(R.id.life_end_time_et)
    protected EditText endEt;
	@InjectView(R.id.sv_no_content)
    protected LinearLayout noContentLayout;
	@InjectView(R.id.list)
    protected AutoLoadListView list;
	@InjectView(R.id.headerView)
    protected HeaderView headerView;
	@InjectView(R.id.life_start_time_et)
    protected EditText startEt;

    protected ListAdapter mAdapter;
 
    /**
     * Stays empty when the intent carries no "life" extra, and then every load ends with an error
     * toast and no request.
     */
    private String studentId;

    /**
     * Next page to request. loadData sends this value and a successful reply increments it, so
     * refresh and search reset it to 1 before calling.
     */
    private int currentPage = 1;
    /**
     * While true, the next non-empty reply replaces lifeList instead of appending to it. It is
     * cleared only after such a reply, so an empty refresh leaves it set.
     */
    private boolean isRefresh = true;
    /**
     * The single list read by the adapter, the item click, the delete confirmation and the delete
     * reply.
     */
    protected List<Life> lifeList = new ArrayList<Life>();
    /**
     * One picker serves both date fields. textView decides which field receives the chosen date.
     */
    private TimePopupWindow pwTime;
    /**
     * Set only by the two focus handlers, so a chosen date goes to whichever date field last
     * gained focus.
     */
    private TextView textView;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_student);
        // Must run before initData, which dereferences the injected views.
        ButterKnife.inject(this);
        initData();
    }

    @Override
    protected void initData() {
        // Opens LifeAddActivity with the tapped entry as the "life" parcelable.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                Bundle bundle = new Bundle();
                // The position indexes lifeList directly, which holds only while the list has
                // no header rows.
                Life life = lifeList.get(position);
                bundle.putParcelable("life", life);
                startActivity(LifeAddActivity.class, bundle);
            }
        });

        list.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // Passes false, so no loading dialog is shown. isRefresh is left as it is, so the
                // next page is appended.
                loadData(false);
            }
        });

        swipe.setOnRefreshListener(this);
        swipe.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        mAdapter = new ListAdapter();
        list.setAdapter(mAdapter);
        
        // 时间选择器
        pwTime =  new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
		pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				// A null date empties the field instead of writing a string.
				textView.setText(date == null ? "" : DateUtil.date2String(date));
			}
		});
		
		
		headerView.setOnAddClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Opens LifeAddActivity with no bundle, unlike the item click.
            	startActivity(LifeAddActivity.class);
            }
        });
        
        // 单独设置自己的适配器
        mAdapter = new ListAdapter();
        list.setAdapter(mAdapter);
        // 初始化数据
        loadData(true);
    }
    
    @OnClick({ R.id.life_start_time_et, R.id.life_search, R.id.life_end_time_et })
    protected void click(View view) {
        switch (view.getId()) {
        case R.id.life_start_time_et:
        	// Opens the picker at the bottom of the screen with today's date preset. textView is
        	// not changed here.
        	pwTime.showAtLocation(startEt, Gravity.BOTTOM, 0, 0, new Date());
        	break;
        case R.id.life_end_time_et:
        	pwTime.showAtLocation(endEt, Gravity.BOTTOM, 0, 0, new Date());
        	break;
        case R.id.life_search:
        	// Same reset as onRefresh, so the first reply replaces the old rows with results for
        	// the new dates.
        	isRefresh = true;
            currentPage = 1;
        	// 加载数据
            loadData(true);
            break;
        }
    }
    
    @OnFocusChange(R.id.life_start_time_et)
    protected void startTimeFocusChange(EditText view, boolean hasFocus) {
    	if(hasFocus) {
    		pwTime.showAtLocation(startEt, Gravity.BOTTOM, 0, 0, new Date());
    		// Picks the start field as the target for the picker's selected date.
    		textView = startEt;
    	}
    }
    
    @OnFocusChange(R.id.life_end_time_et)
    protected void endTimeFocusChange(EditText view, boolean hasFocus) {
    	if(hasFocus) {
    		pwTime.showAtLocation(endEt, Gravity.BOTTOM, 0, 0, new Date());
    		textView = endEt;
    	}
    }

    private void loadData(boolean showLoad) {
        // 初始化查询条件
        initLoadData();
        // 开始时间
        String begin = startEt.getText().toString().trim();
        // 结束时间
        String end = endEt.getText().toString().trim();
        
        // The date check runs only when both fields are filled. With only one date filled, the
        // request goes out with the other one empty.
        if(!TextUtils.isEmpty(begin) && !TextUtils.isEmpty(end) && !DateUtil.contrastDate(begin, end)) {
        	showCustomToast("开始时间不能大于结束时间");
        	// Stops the pull-to-refresh spinner, since no request is made and no callback will do
        	// it.
        	swipe.setRefreshing(false);
        } else if (TextUtils.isEmpty(studentId)) {
            // 获班学生数据出错
            showCustomToast("获班学生数据出错");
            swipe.setRefreshing(false);
        } else {
        	if(showLoad) {
        		showLoadingDialog("正在加载...");
        	}
            // Arguments are student id, begin, end, page and a page size of 10. The size must
            // match the 10 checked in loadLifeList.
            requestWebService("LifeSketchServiceImpl", "findLifeSketchListByStudentId", new Object[] {
                    studentId, begin, end, currentPage, 10 }, onFindLifeListener);
        }
    }

    private BaseWebservice.OnCallbackListener onFindLifeListener = new BaseWebservice.OnCallbackListener() {
        @Override
        public void onCallback(Object result, int state) {
        	// Spinner and dialog are stopped for every state before the switch. States -1 and 0
        	// show the same toast, and any other state does nothing more.
        	swipe.setRefreshing(false);
        	dismissLoadingDialog();
            switch (state) {
                case -1:
                    showCustomToast("网络连接失败");
                    break;
                case 0:
                    showCustomToast("网络连接失败");
                    break;
                case 1:
                    try {
                        // A null reply or the literal text "null" is ignored without a toast.
                        if (result != null && !result.equals("null")) {
                            JSONObject jo = new JSONObject(result.toString());
                            Type typeOfDest = new TypeToken<List<Life>>() {
                            }.getType();
                            Result<Life> lifeInfo = WebserviceTools.getBeanList(jo, typeOfDest, false);
                            if (!lifeInfo.isSuccess()) {
                                if (Tools.isEmpty(lifeInfo.getMessage())) {
                                    showCustomToast("加载信息出错，请稍后再试");
                                } else {
                                    showCustomToast(lifeInfo.getMessage());
                                }
                                break;
                            }
                            // Advanced on every successful reply, empty ones included. For
                            // example, a refresh requests page 1, and a successful reply leaves
                            // currentPage at 2.
                            currentPage++;

                            // 更新列表数据
                            ArrayList<Life> lifeList = lifeInfo.getData();
                            // An empty reply on refresh shows the no-content layout and clears the
                            // rows. An empty reply to a next-page request falls through to
                            // loadLifeList, which adds nothing and sets the footer to TheEnd.
                            if (Tools.isEmpty(lifeList) 
                            		&& isRefresh) {
                                // 暂无数据
                            	noContentLayout.setVisibility(View.VISIBLE);
                            	LifeStudentActivity.this.lifeList.clear();
                            	mAdapter.notifyDataSetChanged();
                                break;
                            }

                            // Only the first non-empty page of a refresh clears the old rows.
                            // Later pages append.
                            if (isRefresh) {
                                // 重置状态
                                list.setVisibility(View.VISIBLE);
                                noContentLayout.setVisibility(View.GONE);
                                LifeStudentActivity.this.lifeList.clear();
                                isRefresh = false;
                            }

                            // 加载列表信息
                            loadLifeList(lifeList);
                        }
                    } catch (Exception e) {
                        // Parse errors are only printed, and no toast is shown.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    
    /**
     * 初始化加载条件
     */
    private void initLoadData() {
    	// Reads the intent only while studentId is empty, so a value once set is never read again.
    	if (TextUtils.isEmpty(studentId)) {
            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("life")) {
                Life life = intent.getParcelableExtra("life");
                // Concatenating with "" turns the student id into the string sent to the service.
                studentId = "" + life.getStudentId();
            }
        }
    }

    protected void loadLifeList(List<Life> page) {
        // A page shorter than 10 marks the end of the list, and a full page keeps the footer idle
        // for another load. For example, 25 entries arrive as pages of 10, 10 and 5, and the third
        // page sets TheEnd.
        if (page.size() < 10) {
            list.setState(LoadingFooter.State.TheEnd);
        } else {
            list.setState(LoadingFooter.State.Idle);
        }

        lifeList.addAll(page);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Resets paging without showing a dialog, because the swipe spinner already shows
        // progress.
        isRefresh = true;
        currentPage = 1;
        loadData(false);
    }

    /**
     * Position of the row whose action button was tapped last. Both the delete confirmation and
     * the success callback index lifeList with it.
     */
    protected int deletePosition;

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (index) {
            // Index 0 is the only other button that showActionSheet adds. Choosing "否" passes a
            // null listener, so nothing is deleted.
            case 0:
                showAlertDialog("提示", "是否要删除该剪影？", "是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Reads the row at deletePosition when the dialog is confirmed.
                        Life life = lifeList.get(deletePosition);
                        deleteLife(life);
                    }
                }, "否", null);
                break;
        }
    }

    /**
     * Backed directly by lifeList, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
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
            // Ids are positions, so they change when a row above is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row and caches its child views in a holder only when there is no recycled
            // view. Recycled rows reuse the holder stored in the tag.
            if (convertView == null) {
            	convertView = LayoutInflater.from(mContext).inflate(R.layout.list_life_item, null);
                holder = new ViewHolder();
                holder.photo = (ImageView) convertView.findViewById(R.id.life_photo);
                holder.time = (TextView) convertView.findViewById(R.id.life_time);
                holder.name = (TextView) convertView.findViewById(R.id.life_name);
                holder.content = (TextView) convertView.findViewById(R.id.life_content);
                holder.action = (ImageView) convertView.findViewById(R.id.life_action);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Life mContent = lifeList.get(position);
            holder.name.setText(mContent.getStudentName());
            holder.time.setText(mContent.getCreateTime());
            holder.content.setText(mContent.getContent());
            // The delete button shows only when the logged-in user's id equals the entry's sendId
            // and checkMunuOperate allows the LIFE_SKETCH DELETE operation. Otherwise it is
            // hidden, so a recycled row cannot keep a button left over from another row.
            if(Session.getUser().getUserId() == mContent.getSendId() 
            		&& checkMunuOperate("LIFE_SKETCH", "DELETE") ) {
            	holder.action.setVisibility(View.VISIBLE);
            	holder.action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showActionSheet();
                        // position is final, so each row's listener records its own index.
                        deletePosition = position;
                    }
                });
            } else {
            	holder.action.setVisibility(View.GONE);
            }
            
            return convertView;
        }
        
        class ViewHolder {
        	ImageView photo;// 照片
        	TextView time;// 时间
    		TextView name;// 姓名
    		TextView content;// 内容
    		ImageView action;// 删除
        }
    }
    
    public void showActionSheet() {
        // Registers this activity as listener, so the single delete button arrives in
        // onOtherButtonClick as index 0.
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("删除")
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
    }
    
    private void deleteLife(Life life) {
    	// Sends the user name, the entry's newId as a string and the user id as a string.
    	requestWebService("LifeSketchServiceImpl", "deleteLifeSketchByNewIdAndUserIdLog", new Object[] {
                Session.getUser().getUserName(), life.getNewId()+"", Session.getUser().getUserId()+"" }, onDeleteLifeListener);
    }
    
    private BaseWebservice.OnCallbackListener onDeleteLifeListener = new BaseWebservice.OnCallbackListener() {
        @Override
        public void onCallback(Object result, int state) {
        	dismissLoadingDialog();
            switch (state) {
            case -1:
                showCustomToast("网络连接失败");
                break;
            case 0:
                showCustomToast("网络连接失败");
                break;
            case 1:
                try {
                    if (result != null && !result.equals("null")) {
                        JSONObject jo = new JSONObject(result.toString());
                        // getBoolean throws when the reply has no isSuccess key. The catch below
                        // then prints the error, and no toast is shown.
                        boolean isSuccess = jo.getBoolean("isSuccess");
                        if (isSuccess) {
                        	dismissLoadingDialog();
                            showCustomToast("删除成功");
                            // Removes the row at deletePosition as it stands when the reply
                            // arrives, then refreshes the adapter so the list matches.
                            lifeList.remove(deletePosition);
                        	mAdapter.notifyDataSetChanged();
                            return;
                        }
                        // 返回错误信息
                        showCustomToast("删除出错，请重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
	        }
        }
    };
    
}
