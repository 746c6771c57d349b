/*
 * Shows the signed-in user's contacts for the class picked in a spinner. They appear as a list
 * grouped under uppercase pinyin initials, with a letter bar that jumps between groups and a
 * search field that filters. Picking a spinner item calls getContacts, which sends the web service
 * request. Its callback either clears everything through cleanData or passes the contacts to
 * getMyFriends. getMyFriends builds the grouping into lists held on the BaseApplication instance,
 * then copies them into this activity's three shown lists, which the Adapter, the letter bar and
 * the search filter read. At each index, the shown lists hold a group's initial and its start row.
 */
package com.et.schcomm.ui.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.BaseApplication;
import com.et.schcomm.R;
import com.et.schcomm.model.ClassList;
import com.et.schcomm.model.Classes;
import com.et.schcomm.model.Contact;
import com.et.schcomm.model.Result;
import com.et.schcomm.model.SpinnerItem;
import com.et.schcomm.model.Student;
import com.et.schcomm.model.SysUser;
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.TextUtil;
import com.et.schcomm.utils.Tools;
import com.et.schcomm.utils.WebserviceTools;
import com.et.schcomm.webservice.BaseWebservice;
import com.et.schcomm.widget.MyLetterListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ContactActivity extends BaseActivity {

	/**
	 * Set by ContactActivity$$ViewInjector during ButterKnife.inject in onCreate, so it is null
	 * before that call.
	 */
	@InjectView(R.id.sp_contact)
	Spinner sp_contact;

	private BaseApplication mKXApplication;
	private Context mContext;
	private EditText mSearch;
	private MyLetterListView mLetter;

	private Adapter mAdapter;
	private TextUtil mTextUtil;

	private ListView mDisplay;

	/**
	 * Rows currently shown: in search mode the matching contacts in group order, otherwise a copy
	 * of the shared contact list.
	 */
	private List<Contact> mMyFriendsResults = new ArrayList<Contact>();
	/**
	 * Start row of each shown group, ascending; index i belongs to the initial at index i of
	 * mMyFriendsFirstName.
	 */
	private List<Integer> mMyFriendsPosition = new ArrayList<Integer>();
	/**
	 * Initials of the shown groups in sorted order; the adapter also returns these as its
	 * sections.
	 */
	private List<String> mMyFriendsFirstName = new ArrayList<String>();
	private int schoolId;
	private int classId;
	private int userId;
	private int userType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findViewById and ButterKnife.inject must run before setListener, which registers
		// listeners on the views they set. initSpinner runs last, so the spinner is filled only
		// after its selection listener exists.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_contact);
		ButterKnife.inject(this);
		mKXApplication = BaseApplication.getInstance();
		mContext = this;
		findViewById();
		setListener();
		initData();
		initSpinner();

	}

	private void findViewById() {
		mSearch = (EditText) findViewById(R.id.friends_search);
		mLetter = (MyLetterListView) findViewById(R.id.friends_letter);
		mDisplay = (ListView) findViewById(R.id.friends_display);
	}

	@OnClick(R.id.newsfeedpublish_back)
	protected void click(View view) {
		finish();
	}

	private void setListener() {

		// 下拉框选取班级
		sp_contact.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Each selection reloads from the server the contacts of the picked class or
				// child; this is the only call site of getContacts.
				getContacts();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		mLetter.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The letter's row among the rows shown (searched or not); letters with no rows
				// shown are ignored.
				if (mMyFriendsFirstName.indexOf(s) != -1) {
					mDisplay.setSelection(mMyFriendsPosition.get(mMyFriendsFirstName.indexOf(s)));
				}
			}
		});

		// Each text change rebuilds the shown lists from the shared grouping rather than narrowing
		// the previous results.
		mSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String searchChar = s.toString();
				// The shown lists are emptied and the list refreshed before filtering, so the list
				// stays empty when there is nothing to search in.
				mMyFriendsResults.clear();
				mMyFriendsPosition.clear();
				mMyFriendsFirstName.clear();
				mAdapter.notifyDataSetChanged();
				if (searchChar.length() > 0) {
					if (mKXApplication.mMyFriendsGroupByFirstName.size() == 0) {
						return;
					}
					List<String> fistNameList = new ArrayList<String>();
					List<List<Contact>> contactList = new ArrayList<List<Contact>>();
					// The shared grouping is copied into parallel key and group lists, since a
					// HashMap gives no order.
					Iterator<Map.Entry<String, List<Contact>>> iter = mKXApplication.mMyFriendsGroupByFirstName
							.entrySet().iterator();
					List<Contact> vaList;
					String key;
					while (iter.hasNext()) {
						Map.Entry<String, List<Contact>> entry = iter.next();
						key = entry.getKey();
						vaList = entry.getValue();
						contactList.add(vaList);
						fistNameList.add(key);
					}

					// Bubble sort on the first character of each key, swapping the group lists in
					// step so that index i of contactList stays the group of fistNameList index i;
					// "#" sorts before the letters by character code.
					for (int i = 0; i < fistNameList.size() - 1; i++) {
						for (int j = 0; j < fistNameList.size() - 1 - i; j++) {
							if (fistNameList.get(j).charAt(0) > fistNameList.get(j + 1).charAt(0)) {
								key = fistNameList.get(j);
								fistNameList.set(j, fistNameList.get(j + 1));
								fistNameList.set(j + 1, key);
								vaList = new ArrayList<Contact>();
								vaList = contactList.get(j);
								contactList.set(j, contactList.get(j + 1));
								contactList.set(j + 1, vaList);
							}
						}
					}
					List<Contact> dataContacts;
					for (int i = 0; i < contactList.size(); i++) {
						dataContacts = new ArrayList<Contact>();
						for (int j = 0; j < contactList.get(i).size(); j++) {
							// Case-sensitive substring match on real name or mobile; a contact
							// matching both is still added once.
							if (contactList.get(i).get(j).getRealname().indexOf(searchChar) != -1
									|| contactList.get(i).get(j).getMobile().indexOf(searchChar) != -1) {
								dataContacts.add(contactList.get(i).get(j));
								mMyFriendsResults.add(contactList.get(i).get(j));
							}
						}
						if (dataContacts.size() > 0) {
							mMyFriendsFirstName.add(fistNameList.get(i));
							// The group's first matching row is the result count before its
							// matches were added. Example: 2 matches under "A" then 1 under "C"
							// give starts 0 and 2.
							mMyFriendsPosition.add(mMyFriendsResults.size() - dataContacts.size());
						}
					}

					// Search mode makes getView read rows straight from mMyFriendsResults, which
					// are already in group order here.
					mAdapter.setSearch(true);
					mAdapter.notifyDataSetChanged();
				} else {
					// An empty field restores the full list from the shared lists built by
					// getMyFriends.
					mMyFriendsResults.addAll(mKXApplication.mMyFriendsResults);
					mMyFriendsPosition.addAll(mKXApplication.mMyFriendsPosition);
					mMyFriendsFirstName.addAll(mKXApplication.mMyFriendsFirstName);
					mAdapter.setSearch(false);
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * The shown and the shared lists are cleared, so a search or an emptied search field shows no
	 * contacts of the class loaded before.
	 */
	private void cleanData() {
		try {
			mMyFriendsResults.clear();
			mMyFriendsPosition.clear();
			mMyFriendsFirstName.clear();
			mKXApplication.mMyFriendsResults.clear();
			mKXApplication.mMyFriendsFirstName.clear();
			mKXApplication.mMyFriendsPosition.clear();
			mKXApplication.mMyFriendsGroupByFirstName.clear();
			mKXApplication.mMyFriendsFirstNamePosition.clear();
			mAdapter.setSearch(false);
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getMyFriends(ArrayList<Contact> contactList) {
		// Shared and shown lists from an earlier load are cleared so that the new class's contacts
		// do not add to them.
		if (!mKXApplication.mMyFriendsResults.isEmpty()) {

			mKXApplication.mMyFriendsResults.clear();
			mKXApplication.mMyFriendsFirstName.clear();
			mKXApplication.mMyFriendsPosition.clear();
			mKXApplication.mMyFriendsGroupByFirstName.clear();
			mKXApplication.mMyFriendsFirstNamePosition.clear();
			mMyFriendsResults.clear();
			mMyFriendsPosition.clear();
			mMyFriendsFirstName.clear();
		}

		try {
			// For an empty list the lists are cleared and nothing is rebuilt.
			if (Tools.isEmpty(contactList)) {
				cleanData();
				return;
			}
			int position = 0;
			for (int i = 0; i < contactList.size(); i++) {
				// 得到数据返回的当前联系人对象
				Contact result = contactList.get(i);

				// 获取当前联系人名字的拼音
				result.setName_pinyin(TextUtil.getStringPinYin(result.getRealname()));

				// 将拼音首字母转换成大写字母; an empty name has no first letter and goes under "#"
				result.setName_first(result.getName_pinyin().length() == 0 ? "#" : (result.getName_pinyin().substring(0, 1)).toUpperCase());

				// Each contact is kept in server order in the shared list and is also added to the
				// group of its initial; outside search, getView reads from the groups, not from
				// this list.
				mKXApplication.mMyFriendsResults.add(result);
				// 将拼音首字母为字母的联系人分别放在对应的字母键下
				if (result.getName_first().matches("^[a-z,A-Z].*$")) {
					if (mKXApplication.mMyFriendsFirstName.contains(result.getName_first())) {
						mKXApplication.mMyFriendsGroupByFirstName.get(result.getName_first()).add(result);
					} else {
						mKXApplication.mMyFriendsFirstName.add(result.getName_first());
						List<Contact> list = new ArrayList<Contact>();
						list.add(result);
						mKXApplication.mMyFriendsGroupByFirstName.put(result.getName_first(), list);
					}
				} else {// 将拼音首字母不为字母的联系人放在“#”(元素，数字...)键下
					if (mKXApplication.mMyFriendsFirstName.contains("#")) {
						mKXApplication.mMyFriendsGroupByFirstName.get("#").add(result);
					} else {
						mKXApplication.mMyFriendsFirstName.add("#");
						List<Contact> list = new ArrayList<Contact>();
						list.add(result);
						mKXApplication.mMyFriendsGroupByFirstName.put("#", list);
					}
				}
			}

			// 对获取到的联系人按拼音首字母从小到大排序
			Collections.sort(mKXApplication.mMyFriendsFirstName);

			// Start rows are running totals of the group sizes in sorted key order. Example:
			// groups "#" with 1, "A" with 3 and "C" with 2 contacts start at rows 0, 1 and 4.
			for (int i = 0; i < mKXApplication.mMyFriendsFirstName.size(); i++) {
				// 添加对于每个联系人组名的索引
				mKXApplication.mMyFriendsFirstNamePosition.put(mKXApplication.mMyFriendsFirstName.get(i), position);
				mKXApplication.mMyFriendsPosition.add(position);
				// 将position向后移动n个位置(n为第n组联系人的名单人数)
				position += mKXApplication.mMyFriendsGroupByFirstName.get(mKXApplication.mMyFriendsFirstName.get(i))
						.size();
			}
		} catch (Exception e) {

		}

		// The shown lists get copies of the finished shared lists; later searches read the shared
		// grouping, so it has to stay intact.
		mMyFriendsResults.addAll(mKXApplication.mMyFriendsResults);
		mMyFriendsPosition.addAll(mKXApplication.mMyFriendsPosition);
		mMyFriendsFirstName.addAll(mKXApplication.mMyFriendsFirstName);

		// The adapter is set again on each load, and search mode is turned off because the current
		// search text is not applied to the new contacts.
		mDisplay.setAdapter(mAdapter);
		mAdapter.setSearch(false);
		mAdapter.notifyDataSetChanged();

	}
	
	
	/**
	 * 获取班级或者小孩的通讯录
	 */
	private void getContacts() {
		
		// The user's ids and the selected spinner value, parsed as an integer, are stored in
		// fields and sent to findContracts in the order userId, schoolId, user type, classId. The
		// reply goes to onFindContactsListener.
		SysUser user = Session.getUser();
		classId = Integer.valueOf(getSelSpinnerVal(sp_contact));

		 userId = user.getUserId();
		 schoolId = user.getSchoolId();
		 userType=user.getUserTypeId();
		
		requestWebService("UserServiceImpl", "findContracts", new Object[] { userId, schoolId,
				userType, classId }, onFindContactsListener);
		
	}

	/**
	 * 查找通讯录数据回调接口
	 */
	private BaseWebservice.OnCallbackListener onFindContactsListener = new BaseWebservice.OnCallbackListener() {
		@Override
		public void onCallback(Object result, int state) {

			// The loading dialog is closed first, whatever the state.
			dismissLoadingDialog();
			switch (state) {
			case 1:
				try {
					// In state 1, a null result or the text "null" means no contacts; otherwise
					// the JSON is read as a Result holding a Contact list.
					if (result == null || result.equals("null")) {
						cleanData();
						return;
					}
					JSONObject jo = new JSONObject(result.toString());
					Type typeOfDest = new TypeToken<List<Contact>>() {
					}.getType();
					Result<Contact> contact = WebserviceTools.getBeanList(jo, typeOfDest, false);

					Type typedest = new TypeToken<List<ClassList>>() {
					}.getType();

					Gson gson = new Gson();
					// On success the contacts are grouped and shown. On failure the list is
					// cleared and the server's message is shown, or a generic error when that
					// message is empty.
					if (contact.isSuccess()) {
						getMyFriends(contact.getData());
					} else {
						cleanData();
						if (Tools.isEmpty(contact.getMessage()))
							showCustomToast("加载通讯录出错，请稍后再试");
						else {
							showCustomToast(contact.getMessage());
						}
					}
				} catch (Exception e) {
					// A parse or data error is only logged.
					e.printStackTrace();
					dismissLoadingDialog();
				}
				break;
			// States -1 and 0 both empty the list and show a network failure. Any other unknown
			// state only closes the dialog.
			case -1:
				dismissLoadingDialog();
				cleanData();
				showCustomToast("网络连接失败");
				break;
			case 0:
				dismissLoadingDialog();
				cleanData();
				showCustomToast("网络连接失败");
				break;
			default:
				dismissLoadingDialog();
			}
		};
	};

	/**
	 * 通讯录列表listview的适配器
	 */
	private class Adapter extends BaseAdapter implements SectionIndexer {

		/**
		 * When true, getView reads rows from mMyFriendsResults; when false, it reads from the
		 * shared groups by section and offset.
		 */
		private boolean search;

		@Override
		public int getCount() {

			return mMyFriendsResults.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setSearch(boolean search) {
			this.search = search;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are reused: a new row inflates the item layout once and keeps its views in a
			// ViewHolder stored as the tag.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_contact_item, null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.friends_item_alpha);
				holder.alpha_line = (ImageView) convertView.findViewById(R.id.friends_item_alpha_line);
				holder.avatar = (ImageView) convertView.findViewById(R.id.friends_item_avatar);
				holder.name = (TextView) convertView.findViewById(R.id.friends_item_name);
				holder.level = (TextView) convertView.findViewById(R.id.friends_item_level);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			int section = -1;

			Contact result;

			// In both modes the section comes from the row's position among the start rows.
			// Example outside search: starts 0, 1 and 4 with row 5 give section 2 and offset 1
			// within that group.
			if (search) {
				section = getSectionForPosition(position);
				result = mMyFriendsResults.get(position);
			} else {
				section = getSectionForPosition(position);// 得到分类后list的位置
				// 显示真实的数据，当前的位置-当前组别的初始位置=真实数据的下标位置
				result = mKXApplication.mMyFriendsGroupByFirstName.get(mMyFriendsFirstName.get(section)).get(position
						- getPositionForSection(section));
			}

			// The initial and its line show only on the first row of each group.
			if (getPositionForSection(section) == position) {// 判断position为该组别的第一个位置
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha_line.setVisibility(View.VISIBLE);
				holder.alpha.setText(mMyFriendsFirstName.get(section));
			} else {
				holder.alpha.setVisibility(View.GONE);
				holder.alpha_line.setVisibility(View.GONE);
			}

			// The name and mobile fill the row's two text views.
			holder.name.setText(result.getRealname());
			holder.level.setText(result.getMobile());
			return convertView;
		}

		@Override
		public Object[] getSections() {
			return mMyFriendsFirstName.toArray();
		}

		/**
		 * mMyFriendsPosition中为那些首字母联系人第一个的位置
		 */
		@Override
		public int getPositionForSection(int section) {
			// An out-of-range section gives -1, which matches no row.
			if (section < 0 || section >= mMyFriendsFirstName.size()) {
				return -1;
			}
			return mMyFriendsPosition.get(section);
		}

		@Override
		public int getSectionForPosition(int position) {
			// A row outside the shown list gives section -1.
			if (position < 0 || position >= mMyFriendsResults.size()) {
				return -1;
			}
			// Binary search works because the starts are ascending, and a start row gives its own
			// index. Between starts, Arrays.binarySearch returns -(insertion point)-1, so -index-2
			// is the section before the insertion point. Example: starts [0, 3, 5] with row 4 give
			// -3, then section 1.
			int index = Arrays.binarySearch(mMyFriendsPosition.toArray(), position);
			return index >= 0 ? index : -index - 2;
		}

		class ViewHolder {
			TextView alpha;
			ImageView alpha_line;
			ImageView avatar;
			TextView name;
			TextView level;
		}
	}

	@Override
	protected void initData() {

		// Replaces the shared and shown lists with new empty ones and creates the adapter,
		// overwriting the field initializers above.
		mKXApplication.mMyFriendsResults = new ArrayList<Contact>();
		mKXApplication.mMyFriendsGroupByFirstName = new HashMap<String, List<Contact>>();
		mKXApplication.mMyFriendsFirstNamePosition = new HashMap<String, Integer>();
		mKXApplication.mMyFriendsFirstName = new ArrayList<String>();
		mKXApplication.mMyFriendsPosition = new ArrayList<Integer>();
		mMyFriendsResults = new ArrayList<Contact>();
		mMyFriendsPosition = new ArrayList<Integer>();
		mMyFriendsFirstName = new ArrayList<String>();
		mAdapter = new Adapter();
		mTextUtil = new TextUtil();
		BaseApplication.isFirst = true;

	}

	/**
	 * 初始化下拉框
	 */
	private void initSpinner() {
		// Each spinner item pairs a class id with a label: the child's name for user type 2, the
		// class name otherwise.
		SysUser user = Session.getUser();
		// 2表示家长登陆
		if (user.getUserTypeId() == 2) {

			List<Student> students = user.getStudentList();
			ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
			// With no children, or for other users no classes, a toast is shown and the spinner
			// gets no items.
			if (students == null || students.size() == 0) {
				showCustomToast("获取小孩信息出错，请重试");
				return;
			}

			for (Student stu : students) {
				SpinnerItem item = new SpinnerItem(stu.getClassesId(), stu.getStudentName());
				items.add(item);
			}
			ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(BaseApplication.getInstance(),
					R.layout.spinner_item, R.id.spinner_text, items);
			sp_contact.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// setSelection(0, false) picks the first item without animation. classId is read from
			// it here, and getContacts reads it again on each selection.
			sp_contact.setSelection(0, false);
			classId = Integer.valueOf(getSelSpinnerVal(sp_contact));
		} else {

			List<Classes> classes = user.getClassesList();
			if (classes == null || classes.size() == 0) {
				showCustomToast("获取班级信息出错，请重试");
				return;
			}
			ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
			for (Classes cla : classes) {
				SpinnerItem item = new SpinnerItem(cla.getClassesId(), cla.getClassesName());
				items.add(item);
			}
			ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(BaseApplication.getInstance(),
					R.layout.spinner_item, R.id.spinner_text, items);
			sp_contact.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			sp_contact.setSelection(0, false);
			classId = Integer.valueOf(getSelSpinnerVal(sp_contact));
		}

	}

}
