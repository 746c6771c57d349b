/*
 * Lets the user edit one day's lessons for a class. initData takes a DayWork and the class, term,
 * dates and weekday from the launching Intent, slots the morning and afternoon lessons by section,
 * shows them in eight subject fields and requests the school's subjects. Tapping a subject field
 * opens a picker over the loaded subjects that writes the name into the field and the subject id
 * into its tag. The header's send button turns each non-empty subject field into a JSON row and
 * posts all rows in one request; on success the activity returns RESULT_OK and finishes.
 */
package com.et.schcomm.ui.classes;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.R;
import com.et.schcomm.model.DayWork;
import com.et.schcomm.model.Result;
import com.et.schcomm.model.Shangwu;
import com.et.schcomm.model.Shangwus;
import com.et.schcomm.model.Subject;
import com.et.schcomm.model.WorkClass;
import com.et.schcomm.model.WorkTerm;
import com.et.schcomm.model.Xiawu;
import com.et.schcomm.model.Xiawus;
import com.et.schcomm.utils.DateUtil;
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.Tools;
import com.et.schcomm.utils.WebserviceTools;
import com.et.schcomm.webservice.BaseWebservice;
import com.et.schcomm.widget.HeaderView;
import com.google.gson.reflect.TypeToken;
import com.pickerview.OptionsPopupWindow;
import com.pickerview.TimePopupWindow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassesWorkWriteActivity extends BaseActivity {

	@InjectView(R.id.headerview)
	HeaderView headerView;

	@InjectView(R.id.et_classes_work_class)
	EditText et_classes_work_class;

	@InjectView(R.id.et_classes_work_term)
	EditText et_classes_work_term;

	@InjectView(R.id.et_classes_work_week)
	EditText et_classes_work_week;

	@InjectView(R.id.et_classes_work_time_start)
	EditText et_classes_work_time_start;

	@InjectView(R.id.et_classes_work_time_end)
	EditText et_classes_work_time_end;

	@InjectView(R.id.et_classes_work_morning_1)
	EditText et_classes_work_morning_1;

	@InjectView(R.id.et_classes_work_morning_2)
	EditText et_classes_work_morning_2;

	@InjectView(R.id.et_classes_work_morning_3)
	EditText et_classes_work_morning_3;

	@InjectView(R.id.et_classes_work_morning_4)
	EditText et_classes_work_morning_4;

	@InjectView(R.id.et_classes_work_afternoon_1)
	EditText et_classes_work_afternoon_1;

	@InjectView(R.id.et_classes_work_afternoon_2)
	EditText et_classes_work_afternoon_2;

	@InjectView(R.id.et_classes_work_afternoon_3)
	EditText et_classes_work_afternoon_3;

	@InjectView(R.id.et_classes_work_afternoon_4)
	EditText et_classes_work_afternoon_4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before injection, because inject looks the views up in it.
		// setListener needs headerView already injected, and initData writes into the fields, so
		// these steps must keep this order.
		setContentView(R.layout.activity_classes_work_write);
		ButterKnife.inject(this);
		setListener();
		initData();
	}

	/**
	 * Receives clicks from all thirteen listed fields, but only the eight subject fields open a
	 * picker. Clicks on the class, term, week and time fields fall to default and do nothing here.
	 */
	@OnClick({ R.id.et_classes_work_class, R.id.et_classes_work_term,
			R.id.et_classes_work_week, R.id.et_classes_work_time_start,
			R.id.et_classes_work_time_end, R.id.et_classes_work_morning_1,
			R.id.et_classes_work_morning_2, R.id.et_classes_work_morning_3,
			R.id.et_classes_work_morning_4, R.id.et_classes_work_afternoon_1,
			R.id.et_classes_work_afternoon_2, R.id.et_classes_work_afternoon_3,
			R.id.et_classes_work_afternoon_4, })
	public void action(View v) {
		switch (v.getId()) {
		case R.id.et_classes_work_morning_1:
		case R.id.et_classes_work_morning_2:
		case R.id.et_classes_work_morning_3:
		case R.id.et_classes_work_morning_4:
		case R.id.et_classes_work_afternoon_1:
		case R.id.et_classes_work_afternoon_2:
		case R.id.et_classes_work_afternoon_3:
		case R.id.et_classes_work_afternoon_4:
			// choose subject
			chooseSubject((EditText) v);
			break;
		default:
			break;
		}
	}

	/**
	 * Lists from the server. Each stays null until its callback gets a successful reply, and while
	 * it is null the matching picker does nothing.
	 */
	ArrayList<Subject> subjectList = null;
	ArrayList<WorkClass> classList = null;
	ArrayList<WorkTerm> termList = null;

	/**
	 * Does nothing while subjectList is null, so taps made before the subject reply arrives are
	 * ignored. Names are listed in subjectList order, so the chosen position options1 selects both
	 * the shown name and the subject whose id goes into the tag; for example, choosing the third
	 * name tags the field with the id of subjectList.get(2).
	 */
	private void chooseSubject(final EditText et) {
		if (subjectList != null) {
			OptionsPopupWindow pwOptions = new OptionsPopupWindow(this);
			final ArrayList<String> subjectNameList = new ArrayList<String>();
			for (Subject subject : subjectList) {
				subjectNameList.add(subject.getSubjectName());
			}
			pwOptions.setPicker(subjectNameList, null, null, false);
			pwOptions.setLabels(null, null, null);
			pwOptions.setSelectOptions(0, 0, 0);
			pwOptions
					.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
						@Override
						public void onOptionsSelect(int options1, int option2,
								int options3) {
							et.setText(subjectNameList.get(options1));
							// contructUpdateLessonJson reads this tag back with an Integer cast
							// and prefers it over the lesson's own subjectId.
							et.setTag(subjectList.get(options1).getSubjectId());
						}
					});
			pwOptions.showAtLocation(et, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Positions chosen in the class, term and week pickers, counted from 0 in list order.
	 */
	int classIndex, termIndex, weekIndex;
	int subjectIndex;

	/**
	 * Uses the same picker pattern as chooseSubject, but keeps the chosen position in classIndex
	 * and sets only the text, with no tag. It does nothing while classList is null.
	 */
	private void chooseClass() {
		if (classList != null) {
			OptionsPopupWindow pwOptions = new OptionsPopupWindow(this);
			final ArrayList<String> classNameList = new ArrayList<String>();
			for (WorkClass subject : classList) {
				classNameList.add(subject.getClassesName());
			}
			pwOptions.setPicker(classNameList, null, null, false);
			pwOptions.setLabels(null, null, null);
			pwOptions.setSelectOptions(0, 0, 0);
			pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
				@Override
				public void onOptionsSelect(int options1, int option2,
						int options3) {
					classIndex = options1;
					et_classes_work_class.setText(classNameList.get(options1));
				}
			});
			pwOptions.showAtLocation(et_classes_work_class, Gravity.BOTTOM, 0,
					0);
		}
	}

	/**
	 * Works like chooseClass, for terms: it records termIndex and shows the term name.
	 */
	private void chooseTerm() {
		if (termList != null) {
			OptionsPopupWindow pwOptions = new OptionsPopupWindow(this);
			final ArrayList<String> termNameList = new ArrayList<String>();
			for (WorkTerm subject : termList) {
				termNameList.add(subject.getTermName());
			}
			pwOptions.setPicker(termNameList, null, null, false);
			pwOptions.setLabels(null, null, null);
			pwOptions.setSelectOptions(0, 0, 0);
			pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
				@Override
				public void onOptionsSelect(int options1, int option2,
						int options3) {
					termIndex = options1;
					et_classes_work_term.setText(termNameList.get(options1));
				}
			});
			pwOptions.showAtLocation(et_classes_work_term, Gravity.BOTTOM,
					0, 0);
		}
	}

	/**
	 * Offers a fixed list of seven weekday names starting with Monday, so weekIndex becomes 0 for
	 * Monday through 6 for Sunday. It does not change weekindex, which is the value sent when
	 * saving.
	 */
	private void chooseWeek() {
		final ArrayList<String> str = new ArrayList<String>();
		OptionsPopupWindow pwOptions = new OptionsPopupWindow(this);
		str.add("星期一");
		str.add("星期二");
		str.add("星期三");
		str.add("星期四");
		str.add("星期五");
		str.add("星期六");
		str.add("星期日");
		pwOptions.setPicker(str, null, null, false);
		pwOptions.setLabels(null, null, null);
		pwOptions.setSelectOptions(0, 0, 0);
		pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				weekIndex = options1;
				et_classes_work_week.setText(str.get(options1));
			}
		});
		pwOptions.showAtLocation(et_classes_work_week, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Builds the date picker once and replaces the start field's click listener, so later taps
	 * open the picker at today's date instead of reaching action. A null pick clears the field.
	 */
	private void chooseStartTime() {
		final TimePopupWindow pwTime = new TimePopupWindow(this,
				TimePopupWindow.Type.YEAR_MONTH_DAY);
		pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				et_classes_work_time_start.setText(date == null ? "" : DateUtil
						.getTime(date));
			}
		});
		et_classes_work_time_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pwTime.showAtLocation(et_classes_work_time_start,
						Gravity.BOTTOM, 0, 0, new Date());
			}
		});
	}

	/**
	 * Works like chooseStartTime, for the end field.
	 */
	private void chooseEndTime() {
		final TimePopupWindow pwTime = new TimePopupWindow(this,
				TimePopupWindow.Type.YEAR_MONTH_DAY);
		pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				et_classes_work_time_end.setText(date == null ? "" : DateUtil
						.getTime(date));
			}
		});
		et_classes_work_time_end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pwTime.showAtLocation(et_classes_work_time_end, Gravity.BOTTOM,
						0, 0, new Date());
			}
		});
	}

	/**
	 * The header's send button is the only path to saving.
	 */
	protected void setListener() {
		headerView.setOnSendClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateWork();
			}
		});
	}

	/**
	 * States -1 and 0 both report a network failure, and state 1 parses the reply. A null reply,
	 * the text "null" or an unsuccessful result leaves subjectList unchanged, and parse errors are
	 * only printed. The loading dialog is dismissed first in every state.
	 */
	private BaseWebservice.OnCallbackListener onFindSubjectListener = new BaseWebservice.OnCallbackListener() {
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

						Type typeOfDest = new TypeToken<List<Subject>>() {
						}.getType();

						Result<Subject> subjectInfo = WebserviceTools
								.getBeanList(jo, typeOfDest, false);

						if (subjectInfo.isSuccess()) {
							subjectList = subjectInfo.getData();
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
	 * Handles the reply the same way as onFindSubjectListener, storing the list into termList.
	 */
	private BaseWebservice.OnCallbackListener onFindTermListener = new BaseWebservice.OnCallbackListener() {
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

						Type typeOfDest = new TypeToken<List<WorkTerm>>() {
						}.getType();

						Result<WorkTerm> termInfo = WebserviceTools
								.getBeanList(jo, typeOfDest, false);

						if (termInfo.isSuccess()) {
							termList = termInfo.getData();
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
	 * Uses the same handling again, storing into classList.
	 */
	private BaseWebservice.OnCallbackListener onFindClassListener = new BaseWebservice.OnCallbackListener() {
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

						Type typeOfDest = new TypeToken<List<WorkClass>>() {
						}.getType();

						Result<WorkClass> classInfo = WebserviceTools
								.getBeanList(jo, typeOfDest, false);

						if (classInfo.isSuccess()) {
							classList = classInfo.getData();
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
	 * Starts the subject request for the current user's school, passing the school id as a string.
	 * The reply arrives in onFindSubjectListener, so subjectList is set only later.
	 */
	private void loadSubject() {
		requestWebService("ISubjectService", "findSchoolSubject",
				new Object[] { Session.getUser().getSchoolId() + "" },
				onFindSubjectListener);
	}

	/**
	 * A null array means building the rows failed and a toast was already shown, so nothing is
	 * sent. When every subject field is blank, the empty array is still sent as "[]". The user id
	 * and name are sent as strings together with the rows.
	 */
	protected void updateWork() {
		JSONArray json = contructUpdateLessonJson();
		if (json == null) {
			return;
		}
		requestWebService("LessonServiceImpl", "batchSaveOrUpdateLessonLog",
				new Object[] {
						Session.getUser().getUserId() + "",
						Session.getUser().getUserName(), json.toString() },
				onSaveLessonListener);
	}

	@Override
	protected void initData() {
		// bySection must run before loadView and before any save, because saving reads lessons by
		// list position. If the daywork extra is missing, daywork is null and bySection throws a
		// NullPointerException.
		daywork = (DayWork) getIntent().getSerializableExtra("daywork");
		bySection(daywork);
		loadSubject();
		// The int extras default to -1 when absent, and that -1 is then sent as classesId, termId
		// or weekDay. loadView must come after these reads because it shows these values.
		classesName = getIntent().getStringExtra("classesname");
		classesTerm = getIntent().getStringExtra("termsname");
		classesId = getIntent().getIntExtra("classesid", -1);
		termId = getIntent().getIntExtra("termsid", -1);
		starttime = getIntent().getStringExtra("startdate");
		endtime = getIntent().getStringExtra("endstart");
		week = getIntent().getStringExtra("week");
		weekindex = getIntent().getIntExtra("weekindex", -1);
		loadView(daywork);
	}

	/**
	 * Puts each lesson of the day at its section's list position (section 1 at 0), with null where
	 * a section has none, as saving reads them by position.
	 */
	private void bySection(DayWork day) {
		// Keeps four slots per half day. A lesson whose section is outside 1 to 4 is dropped, and
		// when two lessons share a section the later one wins. Example: morning lessons with
		// sections 3 and 1 give [section 1, null, section 3, null].
		Shangwu[] s = new Shangwu[4];
		Xiawu[] x = new Xiawu[4];
		if (day.getShangwus() != null && day.getShangwus().getShangwus() != null) {
			for (Shangwu l : day.getShangwus().getShangwus()) {
				if (l.getSection() >= 1 && l.getSection() <= 4) {
					s[l.getSection() - 1] = l;
				}
			}
		}
		if (day.getXiawus() != null && day.getXiawus().getXiawus() != null) {
			for (Xiawu l : day.getXiawus().getXiawus()) {
				if (l.getSection() >= 1 && l.getSection() <= 4) {
					x[l.getSection() - 1] = l;
				}
			}
		}
		// Replaces the wrappers even when they were null, so afterwards both lists exist with
		// exactly four entries. Arrays.asList returns fixed-size lists backed by the arrays.
		day.setShangwus(new Shangwus());
		day.getShangwus().setShangwus(Arrays.asList(s));
		day.setXiawus(new Xiawus());
		day.getXiawus().setXiawus(Arrays.asList(x));
	}

	/**
	 * Builds one JSON object per non-empty subject field: morning fields get shangxia "1" and
	 * afternoon fields "2". Each object carries the class, term, weekday, both dates and its
	 * section number, 1 to 4. Blank fields produce no row. Any exception in the outer block shows
	 * a toast and makes the method return null.
	 */
	private JSONArray contructUpdateLessonJson() {
		JSONObject json = new JSONObject();
		JSONArray jsonArr = new JSONArray();
		try {
			// If either list wrapper is null, this throws into the outer catch and nothing is
			// sent.
			List<Shangwu> shangwus = daywork.getShangwus().getShangwus();
			List<Xiawu> xiawus = daywork.getXiawus().getXiawus();

			// Tools.isNotEmpty on the field's text decides whether this section is saved at all.
			if (Tools.isNotEmpty(et_classes_work_morning_1.getText()
					.toString())) {
				json = new JSONObject();
				json.put("classesId", classesId);
				json.put("termId", termId);
				json.put("shangxia", "1");
				json.put("weekDay", weekindex);
				// Keeps only the text before the first space, so a date followed by a time is sent
				// as the date alone. Text without a space, including empty text, is sent whole.
				json.put("beginTime", et_classes_work_time_start.getText()
						.toString().split(" ")[0]);
				json.put("endTime", et_classes_work_time_end.getText()
						.toString().split(" ")[0]);
				json.put("section", 1);
				// The lesson at list position 0 is section 1, and so on for the other positions
				// (initData put each lesson at its section's position). A section without a
				// lesson gives an empty lessonId.
				try {
					json.put("lessonId", shangwus.get(0).getLessonId());
				} catch (Exception e) {
					json.put("lessonId", "");
				}
				// A null tag means no subject was picked on this screen, so the id comes from the
				// lesson in slot 0. If that slot is null, the call throws into the outer catch and
				// the whole save is abandoned.
				if (et_classes_work_morning_1.getTag() == null) {
					json.put("subjectId", shangwus.get(0).getSubjectId());
				} else {
					json.put("subjectId", (Integer) et_classes_work_morning_1.getTag());
				}

				jsonArr.put(json);
			}

			// Repeats the same steps for section 2, reading slot 1.
			if (Tools.isNotEmpty(et_classes_work_morning_2.getText()
					.toString())) {
				json = new JSONObject();
				json.put("classesId", classesId);
				json.put("termId", termId);
				json.put("shangxia", "1");
				json.put("weekDay", weekindex);
				json.put("beginTime", et_classes_work_time_start.getText()
						.toString().split(" ")[0]);
				json.put("endTime", et_classes_work_time_end.getText()
						.toString().split(" ")[0]);
				json.put("section", 2);
				try {
					json.put("lessonId", shangwus.get(1).getLessonId());
				} catch (Exception e) {
					json.put("lessonId", "");
				}
				if (et_classes_work_morning_2.getTag() == null) {
					json.put("subjectId", shangwus.get(1).getSubjectId());
				} else {
					json.put("subjectId", (Integer) et_classes_work_morning_2.getTag());
				}

				jsonArr.put(json);
			}

			if (Tools.isNotEmpty(et_classes_work_morning_3.getText()
					.toString())) {
				json = new JSONObject();
				json.put("classesId", classesId);
				json.put("termId", termId);
				json.put("shangxia", "1");
				json.put("weekDay", weekindex);
				json.put("beginTime", et_classes_work_time_start.getText()
						.toString().split(" ")[0]);
				json.put("endTime", et_classes_work_time_end.getText()
						.toString().split(" ")[0]);
				json.put("section", 3);
				try {
					json.put("lessonId", shangwus.get(2).getLessonId());
				} catch (Exception e) {
					json.put("lessonId", "");
				}
				if (et_classes_work_morning_3.getTag() == null) {
					json.put("subjectId", shangwus.get(2).getSubjectId());
				} else {
					json.put("subjectId", (Integer) et_classes_work_morning_3.getTag());
				}

				jsonArr.put(json);
			}

			if (Tools.isNotEmpty(et_classes_work_morning_4.getText()
					.toString())) {
				json = new JSONObject();
				json.put("classesId", classesId);
				json.put("termId", termId);
				json.put("shangxia", "1");
				json.put("weekDay", weekindex);
				json.put("beginTime", et_classes_work_time_start.getText()
						.toString().split(" ")[0]);
				json.put("endTime", et_classes_work_time_end.getText()
						.toString().split(" ")[0]);
				json.put("section", 4);
				try {
					json.put("lessonId", shangwus.get(3).getLessonId());
				} catch (Exception e) {
					json.put("lessonId", "");
				}
				if (et_classes_work_morning_4.getTag() == null) {
					json.put("subjectId", shangwus.get(3).getSubjectId());
				} else {
					json.put("subjectId", (Integer) et_classes_work_morning_4.getTag());
				}

				jsonArr.put(json);
			}

			// Afternoon rows read the xiawus list and use shangxia "2", with the same section and
			// slot numbering as the morning rows.
			if (Tools.isNotEmpty(et_classes_work_afternoon_1.getText()
					.toString())) {
				json = new JSONObject();
				json.put("classesId", classesId);
				json.put("termId", termId);
				json.put("shangxia", "2");
				json.put("weekDay", weekindex);
				json.put("beginTime", et_classes_work_time_start.getText()
						.toString().split(" ")[0]);
				json.put("endTime", et_classes_work_time_end.getText()
						.toString().split(" ")[0]);
				json.put("section", 1);
				try {
					json.put("lessonId", xiawus.get(0).getLessonId());
				} catch (Exception e) {
					json.put("lessonId", "");
				}
				if (et_classes_work_afternoon_1.getTag() == null) {
					json.put("subjectId", xiawus.get(0).getSubjectId());
				} else {
					json.put("subjectId", (Integer) et_classes_work_afternoon_1.getTag());
				}

				jsonArr.put(json);
			}

			if (Tools.isNotEmpty(et_classes_work_afternoon_2.getText()
					.toString())) {
				json = new JSONObject();
				json.put("classesId", classesId);
				json.put("termId", termId);
				json.put("shangxia", "2");
				json.put("weekDay", weekindex);
				json.put("beginTime", et_classes_work_time_start.getText()
						.toString().split(" ")[0]);
				json.put("endTime", et_classes_work_time_end.getText()
						.toString().split(" ")[0]);
				json.put("section", 2);
				try {

					json.put("lessonId", xiawus.get(1).getLessonId());
				} catch (Exception e) {
					json.put("lessonId", "");
				}
				if (et_classes_work_afternoon_2.getTag() == null) {
					json.put("subjectId", xiawus.get(1).getSubjectId());
				} else {
					json.put("subjectId", (Integer) et_classes_work_afternoon_2.getTag());
				}

				jsonArr.put(json);
			}

			if (Tools.isNotEmpty(et_classes_work_afternoon_3.getText()
					.toString())) {
				json = new JSONObject();
				json.put("classesId", classesId);
				json.put("termId", termId);
				json.put("shangxia", "2");
				json.put("weekDay", weekindex);
				json.put("beginTime", et_classes_work_time_start.getText()
						.toString().split(" ")[0]);
				json.put("endTime", et_classes_work_time_end.getText()
						.toString().split(" ")[0]);
				json.put("section", 3);
				try {
					json.put("lessonId", xiawus.get(2).getLessonId());
				} catch (Exception e) {
					json.put("lessonId", "");
				}
				if (et_classes_work_afternoon_3.getTag() == null) {
					json.put("subjectId", xiawus.get(2).getSubjectId());
				} else {
					json.put("subjectId", (Integer) et_classes_work_afternoon_3.getTag());
				}

				jsonArr.put(json);
			}

			if (Tools.isNotEmpty(et_classes_work_afternoon_4.getText()
					.toString())) {
				json = new JSONObject();
				json.put("classesId", classesId);
				json.put("termId", termId);
				json.put("shangxia", "2");
				json.put("weekDay", weekindex);
				json.put("beginTime", et_classes_work_time_start.getText()
						.toString().split(" ")[0]);
				json.put("endTime", et_classes_work_time_end.getText()
						.toString().split(" ")[0]);
				json.put("section", 4);
				try {
					json.put("lessonId", xiawus.get(3).getLessonId());
				} catch (Exception e) {
					json.put("lessonId", "");
				}
				if (et_classes_work_afternoon_4.getTag() == null) {
					json.put("subjectId", xiawus.get(3).getSubjectId());
				} else {
					json.put("subjectId", (Integer) et_classes_work_afternoon_4.getTag());
				}

				jsonArr.put(json);
			}

		} catch (Exception e) {
			showCustomToast("修改出错，请重试");
			return null;
		}

		return jsonArr;
	}

	/**
	 * Returns RESULT_OK and closes the screen only when the reply's isSuccess is true. A false
	 * value shows an error toast and keeps the screen open for another try. A null or "null"
	 * reply, or one without isSuccess, leaves the screen as it is; the last case only prints the
	 * exception.
	 */
	private BaseWebservice.OnCallbackListener onSaveLessonListener = new BaseWebservice.OnCallbackListener() {

		@Override
		public void onCallback(Object result, int state) {
			dismissLoadingDialog();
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
						System.out.println(jo.toString());

						if (jo.getBoolean("isSuccess")) {
							showCustomToast("编辑成功");
							setResult(RESULT_OK);
							finish();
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
	 * Values from the launching Intent, read in initData; classesId, termId and weekindex are
	 * copied into every saved row.
	 */
	DayWork daywork = null;
	String classesName;
	String classesTerm;
	int classesId;
	int termId;
	String starttime;
	String endtime;
	String week;
	int weekindex;

	/**
	 * Fills the header fields from the intent values, and each subject field from the lesson with
	 * that section. Null slots and sections outside 1 to 4 are skipped. Only the text is set, not
	 * a tag, so an unchanged field is saved with its lesson's own subjectId.
	 */
	private void loadView(DayWork daywork) {
		et_classes_work_class.setText(classesName);
		et_classes_work_term.setText(classesTerm);
		et_classes_work_time_start.setText(starttime);
		et_classes_work_time_end.setText(endtime);
		et_classes_work_week.setText(week);
		if (daywork.getShangwus() != null) {
			List<Shangwu> shangwus = daywork.getShangwus().getShangwus();
			if (shangwus != null) {
				for (Shangwu s : shangwus) {
					if (s != null) {
						if (1 == s.getSection()) {
							et_classes_work_morning_1.setText(s
									.getSubjectName());
						} else if (2 == s.getSection()) {
							et_classes_work_morning_2.setText(s
									.getSubjectName());
						} else if (3 == s.getSection()) {
							et_classes_work_morning_3.setText(s
									.getSubjectName());
						} else if (4 == s.getSection()) {
							et_classes_work_morning_4.setText(s
									.getSubjectName());
						}
					}
				}
			}
		}
		if (daywork.getXiawus() != null) {
			List<Xiawu> xiawus = daywork.getXiawus().getXiawus();
			if (xiawus != null) {
				for (Xiawu x : xiawus) {
					if (x != null) {
						if (1 == x.getSection()) {
							et_classes_work_afternoon_1.setText(x
									.getSubjectName());
						} else if (2 == x.getSection()) {
							et_classes_work_afternoon_2.setText(x
									.getSubjectName());
						} else if (3 == x.getSection()) {
							et_classes_work_afternoon_3.setText(x
									.getSubjectName());
						} else if (4 == x.getSection()) {
							et_classes_work_afternoon_4.setText(x
									.getSubjectName());
						}
					}
				}
			}
		}
	}

}
