/*
 * Shows the albums of the class picked in a spinner as a grid, and lets the user view, create,
 * rename and delete them through the remote AlbumServiceImpl service. onCreate binds the views,
 * wires the listeners and fills the spinner from the session user's students or classes. Then
 * initData builds the adapter and runs the first load. Each remote call goes through
 * requestWebService with its own callback, which parses the JSON reply and updates the shared data
 * list and PicAdapter. Tapping a grid cell stores its index in position, which the action sheet,
 * the edit dialog and the delete confirmation all read later.
 */
package com.et.schcomm.ui.classes;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.R;
import com.et.schcomm.adapter.PicAdapter;
import com.et.schcomm.model.Classes;
import com.et.schcomm.model.Result;
import com.et.schcomm.model.SchoolPic;
import com.et.schcomm.model.SpinnerItem;
import com.et.schcomm.model.Student;
import com.et.schcomm.ui.school.SchoolPhotoDetailActivity;
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.Tools;
import com.et.schcomm.utils.WebserviceTools;
import com.et.schcomm.webservice.BaseWebservice;
import com.et.schcomm.widget.ActionSheet;
import com.et.schcomm.widget.AddPhoneAlbumDialog;
import com.et.schcomm.widget.HeaderView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 班级相册
 */
public class ClassPhotoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ActionSheet.ActionSheetListener {
	
	/**
	 * These view fields are assigned by ButterKnife.inject in onCreate, so they are null until
	 * that call.
	 */
	@InjectView(R.id.headerView) protected HeaderView headView;
	@InjectView(R.id.swipe_container) protected SwipeRefreshLayout swipeContainer;
	@InjectView(R.id.class_photo_spin) protected Spinner classSpinner;
	@InjectView(R.id.class_photo_class_lly) protected LinearLayout classLly;
	
	@InjectView(R.id.content_view) protected GridView gridview;
	@InjectView(R.id.btn_classes_work_search) protected TextView search;
	
	/**
	 * Holds the albums currently shown. The find callback replaces it with the reply's list, while
	 * the modify and delete callbacks change it in place at position and then notify the adapter.
	 */
	private ArrayList<SchoolPic> data;
	private PicAdapter picAdapter;
	private int currentPage = 1;
	private int schoolId = 0;
	/**
	 * loadData sets this to true before each request, so the next successful reply replaces data
	 * instead of appending to it.
	 */
	private boolean isRefresh = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_photo);
		ButterKnife.inject(this);
		// Only user types 3 and 1 that also hold the CLASS_PHOTO INSERT right get the header's add
		// button.
		if((Session.getUser().getUserTypeId() == 3 || Session.getUser().getUserTypeId() == 1) && this.checkMunuOperate("CLASS_PHOTO", "INSERT")){
			this.headView.setShowAdd(true);
		}
		// The spinner must be filled before initData, because loadData reads its selection. If
		// initSpinner calls finish(), its return only leaves initSpinner, and onCreate still goes
		// on into initData.
		this.setListener();
		this.initSpinner();
		this.initData();
	}
	
	@Override
	protected void initData() {
		this.data = new ArrayList<SchoolPic>();
		this.picAdapter = new PicAdapter(this, data);
		this.gridview.setAdapter(picAdapter);
		this.swipeContainer.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		// The first load passes showLoad true, so the loading dialog covers it.
		this.loadData(this.getSelSpinnerVal(this.classSpinner), true);
	}

	protected void setListener() {
		this.headView.setOnAddClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAddDialog();
			}
		});
		
		this.swipeContainer.setOnRefreshListener(this);
		this.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The index is kept so that later steps, which run after the action sheet or a
				// dialog closes, know which album was chosen.
				ClassPhotoActivity.this.position = position;
				showOperate();
			}
		});
		
		this.search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A search reloads the selected class with the loading dialog. A swipe refresh
				// passes false instead, since SwipeRefreshLayout already shows its own indicator.
				loadData(getSelSpinnerVal(classSpinner), true);
			}
		});
	}

	/**
	 * The entries are always added in the order view, modify, delete, and the modify and delete
	 * entries only appear with their rights. onOtherButtonClick maps the button index back to an
	 * action using this order.
	 */
	private void showOperate() {
		ArrayList<String> content = new ArrayList<String>();
		content.add("查看相片");
		if(this.checkMunuOperate("CLASS_PHOTO", "UPDATE")){
			content.add("修改相册");
		}
		if(this.checkMunuOperate("CLASS_PHOTO", "DELETE")){
			content.add("删除相册");
		}
		String[] contentArray = content.toArray(new String[content.size()]);
		this.showBottom(contentArray, ClassPhotoActivity.this);
	}

	@Override
	public void onRefresh() {
		this.loadData(this.getSelSpinnerVal(this.classSpinner), false);
	}
	
	/**
	 * Asks the service for the albums of classId, the selected spinner value. The reply arrives in
	 * onFindAlbumListener.
	 */
	private void loadData(String classId, boolean showLoad) {
		isRefresh = true;
		if(showLoad)
			this.showLoadingDialog();
		schoolId = Session.getUser().getSchoolId();
		requestWebService("AlbumServiceImpl", "findClassesAblum", new Object[]{classId}
			, onFindAlbumListener);
		currentPage = 1;
	}
	
	private BaseWebservice.OnCallbackListener onFindAlbumListener = new BaseWebservice.OnCallbackListener() {
		
		@Override
		public void onCallback(Object result, int state) {
			// Both progress indicators are stopped on every callback, whichever of them was
			// started.
			swipeContainer.setRefreshing(false);
			dismissLoadingDialog();
			// States -1 and 0 show the same network-failure toast. Only state 1 parses result.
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
					// A result whose text is "null" is treated like no result, and the grid is
					// left unchanged.
					if(result != null && !result.equals("null")) {
						JSONObject jo = new JSONObject(result.toString());
						Type typeOfDest = new TypeToken<List<SchoolPic>>(){}.getType();
						// getBeanList turns the reply into a Result whose data is a list of
						// SchoolPic, using the Gson type token built above.
						Result<SchoolPic> albumInfo = WebserviceTools.getBeanList(jo, typeOfDest, false);
						if (albumInfo.isSuccess()) {
							// On a fresh load, the list from the reply replaces data and the flag
							// is cleared.
							if (isRefresh) {
								data = new ArrayList<SchoolPic>();
								data = albumInfo.getData();
								isRefresh = false;
							} else {
								data.addAll(albumInfo.getData());
							}
							// The adapter is given the same list object held in data, so later
							// edits made by position stay in step with the grid.
							picAdapter.setData(data);
						} else {
							// On failure, the server's message is shown if there is one; otherwise
							// a fallback toast is shown.
							if (!Tools.isEmpty(albumInfo.getMessage())) {
								showCustomToast(albumInfo.getMessage());
							} else {
								showCustomToast("暂无学校相册");
							}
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
	 * Each call makes a new dialog and stores it in dialog. The add and modify callbacks dismiss
	 * whichever dialog is stored there.
	 */
	private void showAddDialog() {
		dialog = new AddPhoneAlbumDialog(ClassPhotoActivity.this, dialogListener);
		dialog.show();
	}
	
	private AddPhoneAlbumDialog dialog;
	AddPhoneAlbumDialog.OnCustomDialogListener dialogListener = new AddPhoneAlbumDialog.OnCustomDialogListener() {
		
		@Override
		public void add(String albumDesc) {
			addPhotoAlbum(albumDesc);
		}

		@Override
		public void modify(String albumDesc) {
			modifyPhotoAlbum(albumDesc);
		}
	};
	
	private void addPhotoAlbum(String albumDesc) {
		this.showLoadingDialog("正在创建...");
		// The arguments are sent in this order: user name, the "class" kind, the selected class
		// id, the school id, the description, the current time and the user id.
		this.requestWebService("AlbumServiceImpl", "addAlbumLog", new Object[]{
				Session.getUser().getUserName(), "class", 
				this.getSelSpinnerVal(this.classSpinner), 
				Session.getUser().getSchoolId(), 
				albumDesc, Tools.getNowTime(), Session.getUser().getUserId()}
			, addAlbumListener);
	}
	
	private BaseWebservice.OnCallbackListener addAlbumListener = new BaseWebservice.OnCallbackListener() {
		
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
				dismissLoadingDialog();
				if(result != null) {
					try {
						if(!result.equals("null")) {
							JSONObject jo = new JSONObject(result.toString());
							// On success, the list is reloaded from the server so that the new
							// album appears, and only then is the input dialog closed.
							if(jo.getBoolean("isSuccess")) {
								loadData(getSelSpinnerVal(classSpinner), true);
								dialog.dismiss();
								showCustomToast("创建成功");
								swipeContainer.setRefreshing(false);
							} else {
								// On failure, the input dialog stays open with the server's
								// message, so the user can try again.
								showShortToast(jo.getString("message"));
							}
						}
					} catch(Exception e) {
						e.printStackTrace();
						dismissLoadingDialog();
					}
				}
				break;
			default:
				dismissLoadingDialog();
				break;
			}
		}
	};

	/**
	 * Holds the index of the grid cell tapped last, and it is shared by the modify, delete and
	 * detail paths.
	 */
	private int position;
	/**
	 * Holds the new description, so the modify callback can update the local item without a
	 * reload.
	 */
	private String modifyContent;
	private void modifyPhotoAlbum(String albumDesc) {
		this.modifyContent = albumDesc;
		SchoolPic schoolPic = (SchoolPic) this.picAdapter.getItem(position);
		this.showLoadingDialog("正在修改...");
		this.requestWebService("AlbumServiceImpl", "updateAlbumLog", new Object[]{
				Session.getUser().getUserId(), 
				Session.getUser().getUserName(), "class", schoolPic.getAlbumId(), albumDesc}
			, modifyAlbumListener);
	}
	
	private BaseWebservice.OnCallbackListener modifyAlbumListener = new BaseWebservice.OnCallbackListener() {
		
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
				dismissLoadingDialog();
				if(result != null) {
					try {
						if(!result.equals("null")) {
							JSONObject jo = new JSONObject(result.toString());
							if(jo.getBoolean("isSuccess")) {
								// On success, the item at position is edited in place. This works
								// because data is the same list object the adapter shows.
								SchoolPic schoolPic = data.get(position);
								schoolPic.setAlbumDesc(modifyContent);
								picAdapter.notifyDataSetChanged();
								dialog.dismiss();
								showCustomToast("修改成功");
								swipeContainer.setRefreshing(false);
							} else {
								showShortToast(jo.getString("message"));
							}
						}
					} catch(Exception e) {
						e.printStackTrace();
						dismissLoadingDialog();
					}
				}
				break;
			default:
				dismissLoadingDialog();
				break;
			}
		}
	};

	/**
	 * Nothing needs to happen when the action sheet closes.
	 */
	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
		
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Index 1 means modify when the UPDATE right is held. Otherwise it means delete, the only
		// other entry that can be second. Index 2 exists only when both rights are held. For
		// example, with DELETE but not UPDATE, the entries are view and delete, so index 1 leads
		// to showDeleteOperate.
		switch (index) {
		case 0:
			SchoolPic schoolPic = (SchoolPic) this.picAdapter.getItem(position);
			Bundle bundle = new Bundle();
			// The detail screen gets the album id and a modify flag equal to the UPDATE right. It
			// is started with request code 1.
			if(this.checkMunuOperate("CLASS_PHOTO", "UPDATE")) {
				bundle.putBoolean("modify", true);
			} else {
				bundle.putBoolean("modify", false);
			}
			bundle.putSerializable("id", schoolPic.getAlbumId());
			this.startActivityForResult(SchoolPhotoDetailActivity.class, bundle, 1);
			break;
		case 1:
			if(!this.checkMunuOperate("CLASS_PHOTO", "UPDATE")) {
				this.showDeleteOperate();
			} else {
				SchoolPic schoolPic1 = (SchoolPic) this.picAdapter.getItem(position);
				this.showAddDialog();
				// The description is set after show() on the new dialog, so it opens filled with
				// the album's current text.
				this.dialog.setDescribe(schoolPic1.getAlbumDesc());
			}
			break;
		case 2:
			this.showDeleteOperate();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whatever the request code, a returned extra modify of true triggers a reload without the
		// loading dialog.
		if(data != null) {
			if(data.getExtras() != null) {
				if(data.getExtras().containsKey("modify")) {
					if(data.getBooleanExtra("modify", false)) {
						this.onRefresh();
					}
				}
			}
		}
	}
	
	private void showDeleteOperate() {
		// Asks for confirmation first. Only the confirm button goes on to deleteOperate.
		this.showAlertDialog("提示", "该操作会删除相册已经相关的图片", "确认", positiveClick, "取消", negativeClick);
	}
	
	DialogInterface.OnClickListener positiveClick = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			deleteOperate();
		}
	};
	
	DialogInterface.OnClickListener negativeClick = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			dialogInterface.dismiss();
		}
	};
	
	private void deleteOperate() {
		SchoolPic schoolPic = (SchoolPic) this.picAdapter.getItem(position);
		this.showLoadingDialog("正在删除...");
		// The album id is sent as a string, followed by an empty final argument.
		this.requestWebService("AlbumServiceImpl", "deleteAlbumLog", new Object[]{
				Session.getUser().getUserId(), Session.getUser().getUserName(), 
				"class", "" + schoolPic.getAlbumId(), ""}
			, deleteAlbumListener);
	}
	
	private BaseWebservice.OnCallbackListener deleteAlbumListener = new BaseWebservice.OnCallbackListener() {
		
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
				dismissLoadingDialog();
				if(result != null) {
					try {
						if(!result.equals("null")) {
							JSONObject jo = new JSONObject(result.toString());
							if(jo.getBoolean("isSuccess")) {
								// On success, the item is removed from the local list at position,
								// without a reload.
								data.remove(position);
								picAdapter.notifyDataSetChanged();
								showCustomToast("删除成功");
							} else {
								showCustomToast("删除失败");
							}
						}
					} catch(Exception e) {
						e.printStackTrace();
						dismissLoadingDialog();
					}
				}
				break;
			default:
				dismissLoadingDialog();
				break;
			}
		}
	};
	
	private void initSpinner() {
		// For user type 2, the spinner lists the user's students, each paired with that student's
		// class id. For any other type, it lists the user's classes.
		if(Session.getUser().getUserTypeId() == 2) {
			List<Student> students = Session.getUser().getStudentList();
			if(students == null || students.size() == 0) {
				this.showCustomToast("加载学生信息出错，请重试");
				// With nothing to choose, the activity shows a toast and finishes.
				this.finish();
				return;
			}
			ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
			for(Student stu : students) {
				SpinnerItem item = new SpinnerItem(Integer.valueOf(stu.getClassesId()), 
						stu.getStudentName());
				items.add(item);
			}
			ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this, 
					R.layout.spinner_item, R.id.spinner_text, items);
			this.classSpinner.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// Selecting item 0 without animation makes the first load use the first entry.
			this.classSpinner.setSelection(0, false);
		} else {
			List<Classes> classes = Session.getUser().getClassesList();
			if(classes == null || classes.size() == 0) {
				this.showCustomToast("获取班级信息出错，请重试");
				this.finish();
				return;
			}
			ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
			for(Classes cla : classes) {
				SpinnerItem item = new SpinnerItem(Integer.valueOf(cla.getClassesId()), 
						cla.getClassesName());
				items.add(item);
			}
			ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this, 
					R.layout.spinner_item, R.id.spinner_text, items);
			this.classSpinner.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// The same first-entry default applies to the class list.
			this.classSpinner.setSelection(0, false);
		}
	}
}
