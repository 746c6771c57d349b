/*
 * Fragment that lists teacher notices page by page. initData builds one list that it shares with
 * the adapter, then loadData asks findTeacherNotice for the current page.
 * onFindTeacherNewsListener appends each page it receives, or clears the list first when a refresh
 * is in progress. Pull-to-refresh starts again from page 1, and reaching the end of the list
 * requests the next page. Tapping a row opens SchoolNewsWriteActivity with that notice. The delete
 * path removes the entry at selectedIndex once the server confirms the deletion.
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
 * Suppresses lint's fragment-constructor check, because this fragment is built through its
 * three-argument constructor.
 */
@SuppressLint("ValidFragment")
public class TeacherReceiveFragment extends BaseFragment implements ActionSheet.ActionSheetListener,SwipeRefreshLayout.OnRefreshListener{
	@InjectView(R.id.sv_no_content)
	LinearLayout sv_no_content;
	@InjectView(R.id.swipe_container)
	SwipeRefreshLayout swipe_container;
	@InjectView(R.id.list)
	AutoLoadListView list;

	/**
	 * Holds the same list object as teacherNewsList, so changes to that list appear once
	 * notifyDataSetChanged is called.
	 */
	protected ListAdapter mAdapter;
	private List<TeacherNews> teacherNewsList;

	/**
	 * While this is true, the next non-empty page replaces the list instead of being appended. It
	 * is cleared after that replacement and set again by onRefresh.
	 */
	private boolean isRefresh = true;

	private BaseWebservice.OnCallbackListener onFindTeacherNewsListener = new BaseWebservice.OnCallbackListener() {
		@Override
		public void onCallback(Object result,int state) {
			// The loading dialog is closed for every state before the switch.
			dismissLoadingDialog();
			switch (state) {
			case -1:
				showCustomToast("网络连接失败");
				swipe_container.setRefreshing(false);
				// Undoes the post-increment in loadData so the failed page is asked for again. For
				// example, a request for page 3 leaves currentPage at 4, and a failure sets it
				// back to 3.
				currentPage--;
				break;
			case 1:
				try{
					swipe_container.setRefreshing(false);
					if(result!=null&&!result.equals("null")){
						JSONObject jo = new JSONObject(result.toString());
						Type typeOfDest = new TypeToken<List<TeacherNews>>(){}.getType();
						Result<TeacherNews> newsResult = WebserviceTools.getBeanList(jo, typeOfDest, false);
						if(newsResult.isSuccess()){
							List<TeacherNews> newsList = newsResult.getData();
							// An empty page on a refresh shows the empty-state view and clears the
							// list. An empty page otherwise goes to showLoadDate, where its size
							// of 0 marks the footer as TheEnd.
							if(!Tools.isEmpty(newsList)){
								if(isRefresh){
									sv_no_content.setVisibility(View.GONE);
									list.setVisibility(View.VISIBLE);
									teacherNewsList.clear();
									isRefresh = false;
								}
								showLoadDate(newsList);
							}
							else{
								if(isRefresh){
									sv_no_content.setVisibility(View.VISIBLE);
									showCustomToast("无教师通知数据");
									teacherNewsList.clear();
									mAdapter.notifyDataSetChanged();
								}
								else
									showLoadDate(newsList);
							}
						}else{
							// Shows the server's message, or a generic load-error toast when that
							// message is empty.
							if(Tools.isEmpty(newsResult.getMessage()))
								showCustomToast("加载教师通知出错，请稍后再试");
							else
								showCustomToast(newsResult.getMessage());
						}
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
				break;
			case 0:
				showCustomToast("网络连接失败");
				swipe_container.setRefreshing(false);
				currentPage--;
				break;
			default:
				break;
			}	
		}
	};

	/**
	 * The page number that the next loadData call will send.
	 */
	private int currentPage = 1;
	private int schoolId = 0;
	private int userId = 0;
	private int selectedIndex = 0;
	private TeacherNews teacherNews = null;

	public TeacherReceiveFragment(BaseApplication application, Activity owner,Context mContext) {
		super(application, owner, mContext);		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// attachToRoot is false because the fragment returns the view and the system adds it to
		// the container.
		this.mView = inflater.inflate(R.layout.fragment_teacher_new_send, container, false);
		// setListener and initData use swipe_container and list, so they must run after injection.
		ButterKnife.inject(this,mView);

		setListener();
		initData();
		return mView;
	}

	/**
	 * Pages hold 10 items. Fewer than 10 marks the last page, so 7 items set TheEnd. Exactly 10
	 * sets Idle, which allows one more load, and that load may come back empty.
	 */
	protected void showLoadDate(List<TeacherNews> newsList) {
		if(newsList.size()<10)
			list.setState(LoadingFooter.State.TheEnd);
		else
			list.setState(LoadingFooter.State.Idle);
		teacherNewsList.addAll(newsList);
		mAdapter.notifyDataSetChanged();
	}

	protected void setListener() {
		swipe_container.setOnRefreshListener(this);	

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The adapter shares teacherNewsList, so position indexes that list directly.
				teacherNews = (TeacherNews)mAdapter.getItem(position);
				// The target screen receives the notice under "news", type 2 under "type" and
				// false under "modify".
				Bundle bundle = new Bundle();
				bundle.putSerializable("news", teacherNews);
				bundle.putInt("type", 2);
				bundle.putBoolean("modify", false);
				startActivity(SchoolNewsWriteActivity.class,bundle);
			}
		});

		list.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				// AutoLoadListView calls this when more rows are needed, and loadData requests
				// whatever page currentPage holds.
				loadData();
			}
		});
	}

	@Override
	protected void initData() {
		currentPage = 1;
		swipe_container.setColorSchemeResources(android.R.color.holo_blue_light, 
				android.R.color.holo_red_light, android.R.color.holo_orange_light, 
				android.R.color.holo_green_light);

		// The adapter keeps this list reference, so every later clear, addAll and remove acts on
		// the data it shows.
		teacherNewsList = new ArrayList<TeacherNews>();
		mAdapter = new ListAdapter(teacherNewsList);
		list.setAdapter(mAdapter);

		// The dialog is closed by onFindTeacherNewsListener when the reply arrives.
		showLoadingDialog();

		// schoolId is sent to the service as a string, while userId is sent as an int.
		schoolId = Session.getUser().getSchoolId();
		userId = Session.getUser().getUserId();
		loadData();
	}

	private void loadData(){
		// Arguments are positional. currentPage++ sends the current page and then advances it, so
		// the first call asks for page 1 and the next for page 2; a failed call steps it back.
		requestWebService("NoticeServiceImpl","findTeacherNotice", 
				new Object[]{schoolId+"","1",userId,currentPage++,10}, 
				onFindTeacherNewsListener);
	}

	public void showActionSheet() {
		ActionSheet.createBuilder(getActivity(),getActivity().getSupportFragmentManager())
		.setCancelButtonTitle("取消")
		.setOtherButtonTitles("删除")
		.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		if(index == 0){
			// The entry is chosen by selectedIndex, and the success callback removes that same
			// index. The index must therefore not change while the request is pending.
			deleteTeacherNews(teacherNewsList.get(selectedIndex));
		}
	}

	private void deleteTeacherNews(TeacherNews teacherNews){		
		// The service receives four strings in order: the notice's type id, the user id, the user
		// name and the notice id.
		requestWebService("NoticeServiceImpl","deleteNoticeLog", 
				new String[]{teacherNews.getTypeId()+"",Session.getUser().getUserId()+"",
				Session.getUser().getUserName(),teacherNews.getNoticeId()}, onDeleteNewsListener);
	}

	private BaseWebservice.OnCallbackListener onDeleteNewsListener = new BaseWebservice.OnCallbackListener(){

		@Override
		public void onCallback(Object result,int state) {
			switch (state) {
			case -1:
				dismissLoadingDialog();
				showCustomToast("网络连接失败");
				break;
			case 1:
				try {
					if(result!=null&&!result.equals("null")){
						JSONObject jo = new JSONObject(result.toString());
						if(jo.getBoolean("isSuccess")){
							dismissLoadingDialog();
							showCustomToast("删除成功");
							// The row is removed locally only after the server reports isSuccess
							// true, so a failed deletion leaves the list unchanged.
							teacherNewsList.remove(selectedIndex);
							mAdapter.notifyDataSetChanged();
						}else{
							dismissLoadingDialog();
							showCustomToast("删除出错，请重试");
							return;
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					dismissLoadingDialog();
				}
				break;
			case 0:
				dismissLoadingDialog();
				showCustomToast("网络连接失败");
				break;
			default:
				dismissLoadingDialog();
				break;
			}	
		}
	};

	@Override
	public void onRefresh() {
		// Resetting the page and setting the flag makes the next successful reply clear the list
		// before adding page 1.
		currentPage=1;
		isRefresh=true;
		loadData();
	}


	/**
	 * Renders notices from whichever list it holds. After setData swaps that list, changes to
	 * teacherNewsList no longer reach the adapter.
	 */
	protected class ListAdapter extends BaseAdapter{

		private List<TeacherNews> newsList;

		public ListAdapter(List<TeacherNews> newsList){
			this.newsList = newsList;
		}

		@Override
		public int getCount() {
			return newsList.size();
		}

		public void setData(List<TeacherNews> newsList){
			this.newsList =newsList;
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return newsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position, so it changes whenever rows are removed or
			// reordered.
			return position;
		}

		@SuppressLint("ResourceAsColor") 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Each row is inflated only once. Its child views are cached in a ViewHolder stored as
			// the row's tag, and recycled rows reuse that holder instead of calling findViewById
			// again.
			if(convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_school_news_item, null);
				holder = new ViewHolder();
				holder.time = (TextView)convertView.findViewById(R.id.tv_school_news_time);
				holder.title = (TextView)convertView.findViewById(R.id.tv_school_news_title);
				holder.author = (TextView)convertView.findViewById(R.id.tv_school_news_user);
				holder.action = (ImageView)convertView.findViewById(R.id.iv_school_news_action);
				// The action icon is hidden once, at inflation, and stays hidden when the row is
				// recycled.
				holder.action.setVisibility(View.GONE);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}

			TeacherNews result = newsList.get(position);
			holder.author.setText(result.getCreatorName());
			holder.title.setText(result.getNewsTitle());
			holder.time.setText(result.getReleaseTime());

			return convertView;
		}

		class ViewHolder{
			ImageView userPhoto;
			TextView title;
			TextView time;
			TextView author;
			ImageView action;
		}
	}

}
