/*
 * Shows student scores filtered by term, subject, class or child, and name, loaded from web
 * services, with pull-to-refresh and per-row deletion. Loading is a chain of asynchronous
 * callbacks. The term callback fills the term spinner and starts the subject request. The subject
 * callback fills the subject spinner and calls initData, which calls loadData to fetch scores.
 * loadData reads the current spinner selections and the name field, and the score callback
 * replaces or appends to scoreList. ListAdapter reads the scoreList field on every call, so the
 * list and the adapter form shared state. Deletion goes from the row icon (deletePosition) through
 * the action sheet and a confirm dialog to deleted and the server callback.
 */
package com.et.schcomm.ui.growup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.et.schcomm.BaseApplication;
import com.et.schcomm.BaseFragment;
import com.et.schcomm.R;
import com.et.schcomm.model.Classes;
import com.et.schcomm.model.Result;
import com.et.schcomm.model.Score;
import com.et.schcomm.model.SpinnerItem;
import com.et.schcomm.model.Student;
import com.et.schcomm.model.Subject;
import com.et.schcomm.model.SysUser;
import com.et.schcomm.model.WorkTerm;
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.Tools;
import com.et.schcomm.utils.WebserviceTools;
import com.et.schcomm.webservice.BaseWebservice;
import com.et.schcomm.widget.ActionSheet;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ScoreFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ActionSheet.ActionSheetListener{
	/**
	 * These view fields stay null until ButterKnife.inject runs in onCreateView, so any code that
	 * touches them must run after that call.
	 */
	@InjectView(R.id.sp_choose_term) Spinner sp_choose_term;
	@InjectView(R.id.swipe_container) SwipeRefreshLayout swipe_container;
	@InjectView(R.id.btn_score_search) TextView btn_score_search;
	@InjectView(R.id.sp_choose_subject) Spinner sp_choose_subject;
	@InjectView(R.id.et_input_name) EditText et_input_name;
	@InjectView(R.id.list) ListView list;
	@InjectView(R.id.sp_choose_class) Spinner sp_choose_class;
	@InjectView(R.id.sv_no_content) LinearLayout sv_no_content;
	/**
	 * initData replaces both of these fields, and the adapter always reads the current scoreList
	 * field of this fragment.
	 */
	protected ListAdapter mAdapter = new ListAdapter(); 
	protected List<Score> scoreList = new ArrayList<Score>();
	private String classId;
	private String subjectId;
	/**
	 * While true, the next non-empty score response replaces the list. The score callback sets it
	 * to false after that, so later responses are appended.
	 */
	private boolean isRefresh = true;
	protected int index_ = 0;
	@SuppressLint("ValidFragment")
	public ScoreFragment(BaseApplication mApplication, Activity mActivity,Context mContext) {
		super(mApplication, mActivity, mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_growup_score, container, false);
		// Must come before list.setAdapter, because list is null until injection.
		ButterKnife.inject(this, mView);
		list.setAdapter(mAdapter);
		// 显示等待框
		showLoadingDialog();
		// Start of the load chain: the term callback starts the subject load, and a successful
		// subject load calls initData. That call creates a new scoreList and mAdapter and fetches
		// the scores. Until then the empty list and adapter set above serve search.
		loadTerm();
		// Builds the class spinner at once from session data, not from a request, so it has a
		// selection before the chain reaches loadData.
		initSpinner();
		// 获取ListView的item选择事件，查看详细信息，
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				Intent intent = new Intent(getActivity(), ScoreEditActivity.class);
				// Position indexes scoreList, the same list the adapter draws from. Putting a
				// Score into an Intent requires it to be Serializable or Parcelable.
				intent.putExtra("score", scoreList.get(position));
				startActivityForResult(intent, 0);
			}
		});
		return mView;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the edit screen started from a row tap. Any result code restarts
		// the whole chain, ending in a fresh score load.
		if(requestCode == 0)
		{
			// 重新加第 学期内容
			loadTerm();
			initSpinner();
		}
	}
	private BaseWebservice.OnCallbackListener onFindSubjectListener = new BaseWebservice.OnCallbackListener() {

		@Override
		public void onCallback(Object result, int state) {
			// Closes the dialog opened in onCreateView. States -1 and 0 both mean failure, and any
			// other state is ignored.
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
					// Also guards against a response that is the literal text null, which cannot
					// be parsed as JSON.
					if(result != null && !result.equals("null"))
					{
						JSONObject jo = new JSONObject(result.toString());
						Type typeOfDest = new TypeToken<List<Subject>>() {
						}.getType();
						Result<Subject> subjectInfo = WebserviceTools.getBeanList(jo, typeOfDest, false);
						if (subjectInfo.isSuccess()) {
							ArrayList<Subject> subjectList = subjectInfo.getData();
							// If the subject list is empty, initSubject only shows a toast, but
							// initData still runs below.
							initSubject(subjectList);
							// initData runs only after a successful subject load. If that load
							// fails, search uses the list and adapter made with the fragment.
							initData();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	private void loadSubject()
	{
		// 调用接口，查找学校的课程信息
		requestWebService("ISubjectService", "findSchoolSubject",	new Object[] { Session.getUser().getSchoolId()+"", Session.getUser().getUserId()+"" }, onFindSubjectListener);
	}
	
	public void showActionSheet() {
		ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
		.setCancelButtonTitle("取消").setOtherButtonTitles("删除")
		.setCancelableOnTouchOutside(true).setListener(this).show();
	}
	
	/**
	 * Setting isRefresh makes the response replace the current rows, not add to them.
	 */
	@OnClick(R.id.btn_score_search)
	public void search(View v)
	{
		isRefresh = true;
		loadData(true);
	}
	
	private void loadData(boolean showLoad)
	{
		if (showLoad) {
			// 显示等待框
			showLoadingDialog();
		}
		
		// The list is emptied before the request, and notifyDataSetChanged is needed because the
		// adapter reads scoreList directly.
		scoreList.clear();//首先清空数据
		mAdapter.notifyDataSetChanged();
		
		// The selection of the first subject entry gives an empty subjectId, and the service is
		// sent that empty id.
		classId = getSelSpinnerVal(sp_choose_class);
		termId = getSelSpinnerVal(sp_choose_term);
		subjectId = getSelSpinnerVal(sp_choose_subject);
		studentName = et_input_name.getText().toString();
		int userTypeId = Session.getUser().getUserTypeId();
		int userId = Session.getUser().getUserId();
		// 调用接口，查找学生的成绩信息
		requestWebService("IScoreService", "findScore",new Object[] {userTypeId, userId,termId, classId,subjectId,studentName }, onFindScoreListener);
	}
	
	/**
	 * Starts empty, and stays empty until initTerms or loadData sets it, so a failed term load
	 * sends an empty termId.
	 */
	private String termId = "";
	String studentName = "";
	private void loadTerm()
	{
		// 调用接口，查找学校的学期信息
		requestWebService("ITermService", "findTermBySchoolId",	new Object[] { Session.getUser().getSchoolId()+"","", "" }, onFindTermListener);
	}
	
	private BaseWebservice.OnCallbackListener onFindTermListener = new BaseWebservice.OnCallbackListener() {

		@Override
		public void onCallback(Object result, int state) {
			// Called before the state is checked, so the subject load, and then the score load, go
			// ahead even when the term request fails.
			loadSubject();
			switch (state) {
			case -1:
				showCustomToast("网络连接失败");
				break;
			case 0:
				showCustomToast("网络连接失败");
				break;
			case 1:

				try {
					if(result != null && !result.equals("null"))
					{
						JSONObject jo = new JSONObject(result.toString());

						Type typeOfDest = new TypeToken<List<WorkTerm>>() {
						}.getType();
						Result<WorkTerm> termInfo = WebserviceTools.getBeanList(jo, typeOfDest, false);

						if (termInfo.isSuccess()) {
							ArrayList<WorkTerm> termList = termInfo.getData();
							// The term list is also kept in a static field of BaseApplication,
							// where other code can read it.
							BaseApplication.workTermList = termList;
							initTerms(termList);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	
	/**
	 * Example: subjects [Math with id 5] give the items [全部 with id "", Math with id "5"].
	 * Selecting index 0 then sets subjectId to "", the all-subjects entry.
	 */
	protected void initSubject(ArrayList<Subject> subjectList) {
		if (subjectList != null && subjectList.size() != 0) {
			ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
			SpinnerItem item1 = new SpinnerItem("", "全部");
			items.add(item1);
			for (Subject subject : subjectList) {
				SpinnerItem item = new SpinnerItem(subject.getSubjectId(),subject.getSubjectName());
				items.add(item);
			}
			ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(getActivity(),R.layout.spinner_item, R.id.spinner_text, items);
			sp_choose_subject.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			sp_choose_subject.setSelection(0, false);
			subjectId = getSelSpinnerVal(sp_choose_subject);
		} else {
			showCustomToast("获取课程信息出错，请重试");
		}
	}
	/**
	 * 初始化Term
	 * @param termList
	 */
	private void initTerms(ArrayList<WorkTerm> termList) {
		// Unlike the subject spinner, there is no all entry here, so the first term returned is
		// selected by default.
		if (termList != null && termList.size() != 0) {
			ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
			for (WorkTerm wt : termList) {
				SpinnerItem item = new SpinnerItem(wt.getTermId(), wt.getTermName());
				items.add(item);
			}
			ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(getActivity(),
					R.layout.spinner_item, R.id.spinner_text, items);
			sp_choose_term.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			sp_choose_term.setSelection(0, false);
			termId = getSelSpinnerVal(sp_choose_term);
		} else {
			showCustomToast("获取学期信息出错，请重试");
		}
	}
	
	private void initSpinner() {
		SysUser user = Session.getUser();
		// For a parent, each child becomes an item whose value is that child's class id, so
		// choosing a child filters by class. This branch does not set classId, because loadData
		// reads the spinner itself.
		if(user.getUserTypeId() == 2) // 如果是家长
		{
			// 取出小孩列表
			List<Student> students = user.getStudentList();

			ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();

			if (students != null && students.size() != 0) {
				for (Student stu : students) {
					SpinnerItem item = new SpinnerItem(stu.getClassesId(),stu.getStudentName());
					items.add(item);
				}
				ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(BaseApplication.getInstance(), R.layout.spinner_item, R.id.spinner_text, items);
				sp_choose_class.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				sp_choose_class.setSelection(0, false);
			} else {
				showCustomToast("获取小孩信息出错，请重试");
			}
		}
		else
		{
			// 取出班级列表
			List<Classes> classes = user.getClassesList();

			if (classes != null && classes.size() != 0) {

				ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();

				for (Classes cla : classes) {

					SpinnerItem item = new SpinnerItem(cla.getClassesId(),cla.getClassesName());

					items.add(item);
				}

				ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(getActivity(),R.layout.spinner_item, R.id.spinner_text, items);

				sp_choose_class.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				sp_choose_class.setSelection(0, false);
				classId = getSelSpinnerVal(sp_choose_class);
			} 
			else 
			{
				showCustomToast("获取班级信息出错，请重试");
			}
		}
		
	}
	
	@Override
	protected void initData() {
		// Runs after every successful subject load, including the reload after an edit. It
		// replaces the list and the adapter, and the row-click handler and callbacks reach the new
		// ones through the fields.
		swipe_container.setColorSchemeResources(android.R.color.holo_blue_light,android.R.color.holo_red_light,android.R.color.holo_orange_light,android.R.color.holo_green_light);
		swipe_container.setOnRefreshListener(this);
		scoreList = new ArrayList<Score>();
		mAdapter = new ListAdapter();// 数据适配器
		list.setAdapter(mAdapter);

		loadData(true);
	}
	
	private BaseWebservice.OnCallbackListener onFindScoreListener = new BaseWebservice.OnCallbackListener() {

		@Override
		public void onCallback(Object result, int state) {
			dismissLoadingDialog();
			// Stops the pull-to-refresh indicator in every state, whether or not the refresh was
			// started by a swipe.
			swipe_container.setRefreshing(false);
			switch (state) {
			case -1:
				showCustomToast("网络连接失败");
				break;
			case 0:
				showCustomToast("网络连接失败");
				break;
			case 1:
				try {
					if(result != null && !result.equals("null"))
					{
						JSONObject jo = new JSONObject(result.toString());

						Type typeOfDest = new TypeToken<List<Score>>() {
						}.getType();
						Result<Score> scoreInfo = WebserviceTools.getBeanList(jo, typeOfDest, false);

						if (scoreInfo.isSuccess()) {
							ArrayList<Score> scores = scoreInfo.getData();

							// An empty result with isRefresh false takes the else branch and
							// appends nothing. An empty result here shows the no-content view but
							// leaves the list's visibility as it was.
							if (Tools.isEmpty(scores) && isRefresh) {
								sv_no_content.setVisibility(View.VISIBLE);
								scoreList.clear();
								mAdapter.notifyDataSetChanged();
							} else {

								// Example: a search sets isRefresh to true, and a response of 3
								// scores clears the list, sets isRefresh to false, and adds the 3
								// scores.
								if (isRefresh) {
									list.setVisibility(View.VISIBLE);
									sv_no_content.setVisibility(View.GONE);
									scoreList.clear();
									// After the first non-empty response of a refresh, later
									// responses are appended by loadScoreList instead of
									// replacing.
									isRefresh = false;
								}
								loadScoreList(scores);

							}
						} else {
							showCustomToast("加载信息出错，请稍后再试");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	
	/**
	 * Appends without clearing, and whether the list is replaced depends on the isRefresh handling
	 * in the callback.
	 */
	protected void loadScoreList(List<Score> page) {
		
		scoreList.addAll(page);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		// The swipe gesture reloads just like search, replacing the rows.
		isRefresh = true;
		loadData(true);
	}
	
	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
		
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, final int index) {
		switch (index) {
		// Index 0 is the only button besides cancel, 删除, set in showActionSheet.
		case 0:// 删除
			showAlertDialog("提示", "是否要删除该成绩？", "是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// deletePosition holds the position of the row whose action icon was tapped last. The
					// removal after the server confirms takes the score sent, wherever it is then.
					Score score = scoreList.get(deletePosition);
					deleteScore(score);
				}
			}, "否", null);
			break;
		}
	}
	
	private BaseWebservice.OnCallbackListener onDeleteScoreListener = new BaseWebservice.OnCallbackListener() {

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
					if(result != null && !result.equals("null"))
					{
						JSONObject jo = new JSONObject(result.toString());
						// Success is read from the isSuccess key of the raw JSON. If the key is
						// missing, getBoolean throws a JSONException, which is caught below.
						if(jo.getBoolean("isSuccess")==true)
						{
							dismissLoadingDialog();
							showCustomToast("删除成功");
							// Removes the first element equal to the score that was sent, by
							// equals.
							scoreList.remove(deleted);
							mAdapter.notifyDataSetChanged();
						}
						else
						{
							showCustomToast("删除出错，请重试");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	private void deleteScore(Score score) {
		// deleted is stored before the request, so the callback knows which score to remove even
		// if positions change in the meantime.
		deleted = score;
		requestWebService("IScoreService", "deleteScoreLog", new Object[] { Session.getUser().getUserId(),Session.getUser().getUserName(),score.getScoreId() },onDeleteScoreListener);
	}
	
	public void result(int requestCode, int resultCode, Intent data){
		// A reload happens only when the extras contain a key named true, whatever value it holds.
		if(data!=null && data.getExtras()!=null&&data.getExtras().containsKey("true")){
			
			loadData(true);
		}
	}
	/**
	 * 获取班级ID
	 * @return
	 */
	public String getClassId(){
		
		// Reads the spinner at call time, so the value matches the current selection, not the one
		// used by the last load.
		classId= getSelSpinnerVal(sp_choose_class);
		
		return classId;
		
	}
	/**
	 * Set by the row action icon, and read when deletion is confirmed.
	 */
	int deletePosition;
	/** The score whose delete request was sent last. */
	private Score deleted;
	protected class ListAdapter extends BaseAdapter {

		/**
		 * Caches the row's child views in the row's tag, so recycled rows skip the findViewById
		 * lookups.
		 */
		class ViewHolder {
			TextView rank;
			TextView name;
			TextView term;
			TextView subject;
			TextView score;
			ImageView action;
		}

		@Override
		public int getCount() {
			return scoreList.size();
		}

		@Override
		public Object getItem(int position) {
			return scoreList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				// Inflated with a null parent, so layout params on the item's root are not applied
				// against the list.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_growup_score_item, null);
				holder = new ViewHolder();

				holder.name = (TextView) convertView.findViewById(R.id.tv_growup_score_name);
				holder.term = (TextView) convertView.findViewById(R.id.tv_growup_score_term);
				holder.subject = (TextView) convertView.findViewById(R.id.tv_growup_score_subject);
				holder.rank = (TextView) convertView.findViewById(R.id.tv_growup_score_rank);
				holder.score = (TextView) convertView.findViewById(R.id.tv_growup_score_score);
				holder.action = (ImageView) convertView.findViewById(R.id.score_action);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Score result = (Score) getItem(position);
			holder.name.setText(result.getStudentName());
			holder.term.setText(result.getTermName());
			holder.subject.setText(result.getSubjectName()+"：");
			holder.rank.setText(result.getRank()+"名");
			holder.score.setText(result.getScore()+"分");
			
			// checkMunuOperate is called with the menu SCORE and the operation DELETE, and the
			// icon also requires user type 3.
			if(Session.getUser().getUserTypeId() == 3 && checkMunuOperate("SCORE", "DELETE"))// 家长不显示此按钮
			{
				holder.action.setVisibility(View.VISIBLE);
				holder.action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// position is captured as a final value for each bind, so a recycled row
						// records the position it currently shows. The sheet's button is tapped
						// after this handler finishes, so deletePosition is set by then.
						showActionSheet();
						deletePosition = position;
					}
				});
			}
			else
			{
				// Hiding the icon here is needed because a recycled row may have shown it for an
				// earlier bind.
				holder.action.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

}
