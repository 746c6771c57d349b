/*
 * Robolectric tests that drive the class album, class notice, weekly timetable and homework
 * screens through their views, against an in-process server whose `db` and call `log` the tests
 * read back. Each test signs in as a role, opens a screen, waits for its adapter to fill, then
 * taps header buttons, dialog items or list rows. A screen started for a result is opened with
 * `opened`, which only peeks at the request, and is later closed with `back`, which consumes that
 * request and delivers the result, so `back` must follow `opened` for the same pair. Role rules
 * are checked both in the UI (hidden buttons and icons) and by calling the services directly.
 */
package com.et.schcomm.ui.classes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.et.schcomm.AppTestCase;
import com.et.schcomm.R;
import com.et.schcomm.model.Evaluate;
import com.et.schcomm.model.News;
import com.et.schcomm.model.SchoolPic;
import com.et.schcomm.ui.school.SchoolNewsWriteActivity;
import com.et.schcomm.ui.school.SchoolPhotoDetailActivity;
import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Db;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Class albums, class notices, the timetable and homework, from the Classes tab on. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassesScreensTest extends AppTestCase {

	/**
	 * Full album round trip as a teacher: add, rename, switch class, upload a photo through the
	 * detail screen, then delete the album and check that its photos went with it.
	 */
	@Test
	public void teacherKeepsEachClasssAlbumsAndAddsAPhoto() throws Exception {
		ClassPhotoActivity a = (ClassPhotoActivity) fromClassesTab("teacher", "班级相册");
		waitFor(() -> albums(a).equals(Arrays.asList("大一班的一天")));
		tap(a.headView, "添加");
		albumName("春游");
		// The new album comes first, so the grid lists albums newest first.
		waitFor(() -> albums(a).equals(Arrays.asList("春游", "大一班的一天")));
		// Clicking position 0 opens the action sheet for the first album; the next tap picks the
		// rename entry.
		a.gridview.performItemClick(null, 0, 0);
		inDialog("修改相册");
		albumName("秋游");
		waitFor(() -> albums(a).get(0).equals("秋游"));
		// Index 1 is the second class in the spinner; the choice only takes effect after the
		// search button reloads the grid.
		a.classSpinner.setSelection(1);
		a.search.performClick();
		waitFor(() -> albums(a).equals(Arrays.asList("大二班手工")));
		a.classSpinner.setSelection(0);
		a.search.performClick();
		waitFor(() -> albums(a).equals(Arrays.asList("秋游", "大一班的一天")));

		a.gridview.performItemClick(null, 0, 0);
		inDialog("查看相片");
		// Peeked, not taken, so the request stays queued for `back(a, d)` further down.
		IntentForResult view = shadowOf(a).peekNextStartedActivityForResult();
		int albumId = view.intent.getIntExtra("id", -1);
		assertEquals("秋游", Db.str(server.db.first("albums", "albumId", albumId), "albumDesc"));
		SchoolPhotoDetailActivity d = open(SchoolPhotoDetailActivity.class, view.intent);
		// The photo grid is the first child of the `av_id` container.
		GridView grid = (GridView) ((ViewGroup) d.findViewById(R.id.av_id)).getChildAt(0);
		tap(d.findViewById(R.id.headerView), "添加");
		// Position 0 of the photo grid is the add tile that opens the picture-source sheet.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.widget_accessory_grid_item_add_iv).performClick();
		inDialog("从相册中选取");
		// Taking the gallery request removes it from the queue, so the later `back` pairs with the
		// detail screen's own request and not with this one.
		IntentForResult gallery = shadowOf(d).getNextStartedActivityForResult();
		shadowOf(d).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		tap(d.findViewById(R.id.headerView), "提交");
		waitFor(() -> ShadowToast.showedToast("操作成功"));
		// Read only after the success toast, so the photo row already exists in the server's
		// table.
		String url = Db.str(server.db.first("photos", "albumId", albumId), "photoUrl");
		tap(d.findViewById(R.id.headerView), "返回");
		back(a, d);
		// After returning, the album's cover in the grid must be the photo just uploaded.
		waitFor(() -> url.equals(((SchoolPic) a.gridview.getAdapter().getItem(0)).getFirstPic()));

		a.gridview.performItemClick(null, 0, 0);
		inDialog("删除相册");
		inDialog("确认");
		waitFor(() -> albums(a).equals(Arrays.asList("大一班的一天")));
		assertTrue(server.db.find("photos", "albumId", albumId).isEmpty());
	}

	/**
	 * A `JsonNull` reply and a thrown exception must both end the loading state: the dialog on
	 * opening, and the swipe spinner on refresh.
	 */
	@Test
	public void aNullOrFailedReplyLeavesNoDialogNorSpinnerUp() throws Exception {
		signIn("teacher");
		server.services.reg("PhotoServiceImpl", "findAlbumPhoto", 1, c -> JsonNull.INSTANCE);
		ClassPhotoDetailActivity d = open(ClassPhotoDetailActivity.class, new Intent().putExtra("id", 11));
		// Taken right after `open`, so this is the loading dialog shown while the first request
		// runs.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		server.services.reg("PhotoServiceImpl", "findAlbumPhoto", 1, c -> { throw new IllegalStateException("x"); });
		// The spinner is set on by hand so the test can wait for the failed refresh to turn it
		// off.
		d.swipeContainer.setRefreshing(true);
		d.onRefresh();
		waitFor(() -> !d.swipeContainer.isRefreshing());

		// The same check for the notice detail screen, whose read-count call also gets a null
		// reply.
		server.services.reg("SchoolServiceImpl", "addReadCount", 1, c -> JsonNull.INSTANCE);
		News news = new Gson().fromJson("{\"noticeId\":\"1\",\"newsTitle\":\"t\"}", News.class);
		open(ClassesInDetailsActivity.class, new Intent().putExtra("news", news));
		Dialog reading = ShadowDialog.getLatestDialog();
		waitFor(() -> !reading.isShowing());
	}

	/**
	 * A teacher posts a notice to one class, a parent of that class reads it, then the teacher
	 * edits and deletes it.
	 */
	@Test
	public void teacherNoticesOneClassItsParentReadsItAndTheTeacherEditsAndDeletesIt() throws Exception {
		ClassesNewsActivity t = (ClassesNewsActivity) fromClassesTab("teacher", "班级通知");
		waitFor(() -> notices(t).equals(Arrays.asList("大一班亲子运动会")));
		tap(t.headerview, "添加");
		// The write screen is asked for with a `type` extra of 3.
		assertEquals(3, shadowOf(t).peekNextStartedActivityForResult().intent.getIntExtra("type", 0));
		Activity w = opened(t, SchoolNewsWriteActivity.class);
		edit(w, R.id.et_school_news_write_title, "周五穿园服");
		edit(w, R.id.et_school_news_write_content, "周五拍集体照，请穿园服。");
		tap(w.findViewById(R.id.headerview), "提交");
		back(t, w);
		waitFor(() -> notices(t).equals(Arrays.asList("周五穿园服", "大一班亲子运动会")));
		t.classSpinner.setSelection(1);
		t.search.performClick();
		waitFor(() -> notices(t).equals(Arrays.asList("大二班带水杯")));

		// The parent sees two notices, the new one and the existing one, so the new notice reached
		// that class.
		ClassesNewsActivity p = (ClassesNewsActivity) fromClassesTab("parent", "班级通知");
		waitFor(() -> notices(p).size() == 2);
		p.list.performItemClick(null, 0, 0);
		Activity read = opened(p, SchoolNewsWriteActivity.class);
		waitFor(() -> text(read, R.id.et_school_news_write_content).equals("周五拍集体照，请穿园服。"));
		assertEquals("周五穿园服", text(read, R.id.et_school_news_write_title));
		// On the parent's read-only screen the header shows no add button.
		assertNull(shown(read.findViewById(R.id.headerview), "添加"));

		signIn("teacher");
		ClassesNewsActivity t2 = open(ClassesNewsActivity.class, new Intent());
		waitFor(() -> notices(t2).size() == 2);
		t2.list.performItemClick(null, 0, 0);
		Activity e = opened(t2, SchoolNewsWriteActivity.class);
		// On an existing notice the teacher taps this header button before editing the title.
		tap(e.findViewById(R.id.headerview), "添加");
		edit(e, R.id.et_school_news_write_title, "周五穿园服和运动鞋");
		tap(e.findViewById(R.id.headerview), "提交");
		back(t2, e);
		waitFor(() -> notices(t2).equals(Arrays.asList("周五穿园服和运动鞋", "大一班亲子运动会")));
		// `row` builds a fresh view for position 0; its action icon opens the sheet with the
		// delete entry.
		row(t2.list, 0).findViewById(R.id.iv_school_news_action).performClick();
		inDialog("删除");
		waitFor(() -> notices(t2).equals(Arrays.asList("大一班亲子运动会")));
		assertTrue(server.db.find("notices", "newsTitle", "周五穿园服和运动鞋").isEmpty());
	}

	/**
	 * Ten extra notices fill the first page; the class is changed in the spinner without a search,
	 * so the second page must still load for the first page's class.
	 */
	@Test
	public void noticesNextPageKeepsTheClassOfItsFirstPage() throws Exception {
		// Copies of notice 11 get release days 10 + i, so i = 1 gives the oldest copy and i = 10
		// the newest.
		for (int i = 1; i <= 10; i++) {
			JsonObject n = server.db.first("notices", "noticeId", 11).deepCopy();
			n.addProperty("newsTitle", "旧通知" + i);
			n.addProperty("releaseTime", "2026-11-" + (10 + i) + " 08:00:00");
			server.db.insert("notices", "noticeId", n);
		}
		signIn("teacher");
		ClassesNewsActivity t = open(ClassesNewsActivity.class, new Intent());
		waitFor(() -> notices(t).size() == 10);
		t.classSpinner.setSelection(1);
		// Scrolling to the last row asks for the next page.
		t.list.setSelection(t.list.getCount() - 1);
		waitFor(() -> notices(t).size() == 11);
		// Item 10 is the eleventh and oldest copy, the only one left for page two.
		assertEquals("旧通知1", notices(t).get(10));
	}

	/**
	 * The timetable shows one row per weekday; row 0 is edited for the second class and the new
	 * subject must show in the list and in the server's table.
	 */
	@Test
	public void teacherChangesASubjectOfADayAndTheTimetableShowsIt() throws Exception {
		ClassesWorkActivity w = (ClassesWorkActivity) fromClassesTab("teacher", "每周课程");
		waitFor(() -> w.list.getAdapter().getCount() == 7);
		// A row reads weekday, then the morning subjects joined by spaces, then the afternoon
		// subjects.
		assertEquals(Arrays.asList("星期一", "语言 数学 艺术", "科学 语言"), day(w, 0));
		assertEquals(Arrays.asList("星期日", "", ""), day(w, 6));
		w.classSpin.setSelection(1);
		w.btn_classes_work_search.performClick();
		waitFor(() -> w.list.getAdapter().getCount() == 7);
		assertEquals(Arrays.asList("星期一", "艺术 科学 语言", "数学 艺术"), day(w, 0));

		w.list.performItemClick(null, 0, 0);
		Intent i = shadowOf(w).peekNextStartedActivityForResult().intent;
		// The edit screen gets the class, term, term dates and weekday of the clicked row; weekday
		// index 0 is the first row.
		assertEquals(Arrays.asList("大二班", 2, "2026-2027学年第一学期", 2, "2026-09-01", "2027-01-15", "星期一", 0),
				Arrays.asList(i.getStringExtra("classesname"), i.getIntExtra("classesid", -1), i.getStringExtra("termsname"), i.getIntExtra("termsid", -1),
						i.getStringExtra("startdate"), i.getStringExtra("endstart"), i.getStringExtra("week"), i.getIntExtra("weekindex", -1)));
		ClassesWorkWriteActivity e = opened(w, ClassesWorkWriteActivity.class);
		assertEquals("科学", e.et_classes_work_morning_2.getText().toString());
		// Replaces the second morning section, so "科学" becomes "数学" in the middle of the morning
		// list.
		pickSubject(e, e.et_classes_work_morning_2, "数学");
		tap(e.headerView, "发送");
		back(w, e);
		waitFor(() -> w.list.getAdapter().getCount() == 7);
		assertEquals(Arrays.asList("星期一", "艺术 数学 语言", "数学 艺术"), day(w, 0));
		// Lesson 27 now stores subject id 2 for the picked subject.
		assertEquals(2, Db.num(server.db.first("lessons", "lessonId", 27), "subjectId"));
	}

	/**
	 * A teacher sets homework, a parent reads it with no edit controls, then the teacher edits it
	 * and deletes it after two confirmations.
	 */
	@Test
	public void teacherSetsHomeworkTheParentReadsItAndTheTeacherEditsAndDeletesIt() throws Exception {
		ClassesHomeworkActivity h = (ClassesHomeworkActivity) fromClassesTab("teacher", "每日作业");
		// 10 is the full first page.
		waitFor(() -> h.mAdapter.getCount() == 10);
		tap(h.headerview, "添加");
		ClassesHomeworkWriteActivity w = opened(h, ClassesHomeworkWriteActivity.class);
		w.title.setText("认识时钟");
		w.content.setText("和孩子一起看钟表，认识整点。");
		tap(w.headerView, "提交");
		back(h, w);
		waitFor(() -> homework(h, 0).getTitle().equals("认识时钟"));

		ClassesHomeworkActivity p = (ClassesHomeworkActivity) fromClassesTab("parent", "每日作业");
		waitFor(() -> p.mAdapter.getCount() == 10 && homework(p, 0).getTitle().equals("认识时钟"));
		// For a parent the action icon is hidden on every row of the first page.
		for (int i = 0; i < 10; i++)
			assertEquals(View.GONE, row(p.list, i).findViewById(R.id.iv_classes_homework_action).getVisibility());
		p.list.performItemClick(null, 0, 0);
		ClassesNewsDetailsActivity read = opened(p, ClassesNewsDetailsActivity.class);
		// The detail screen shows the title, content and creation time of the clicked item.
		assertEquals(Arrays.asList("认识时钟", "和孩子一起看钟表，认识整点。", homework(p, 0).getCreateTime()),
				Arrays.asList(read.title.getText().toString(), read.contentEt.getText().toString(), read.time.getText().toString()));
		assertNull(shown(read.headerView, "添加"));

		signIn("teacher");
		ClassesHomeworkActivity t = open(ClassesHomeworkActivity.class, new Intent());
		waitFor(() -> t.mAdapter.getCount() == 10);
		t.list.performItemClick(null, 0, 0);
		ClassesNewsDetailsActivity e = opened(t, ClassesNewsDetailsActivity.class);
		tap(e.headerView, "添加");
		e.title.setText("认识时钟的整点");
		tap(e.headerView, "提交");
		back(t, e);
		waitFor(() -> homework(t, 0).getTitle().equals("认识时钟的整点"));
		String id = homework(t, 0).getNewsId();
		row(t.list, 0).findViewById(R.id.iv_classes_homework_action).performClick();
		inDialog("删除");
		inDialog("是");
		// The deleted item is gone once a different one takes the top row; its row in `evaluates`
		// must also be gone.
		waitFor(() -> !homework(t, 0).getNewsId().equals(id));
		assertNull(server.db.first("evaluates", "newsId", id));
	}

	// ---- the rules the jobs rest on ----

	@Test
	public void parentSeesHisChildrensClassesButChangesNothing() throws Exception {
		// A parent can browse every class screen, yet none of the change controls are offered.
		signIn("parent");
		ClassPhotoActivity a = open(ClassPhotoActivity.class, new Intent());
		waitFor(() -> albums(a).size() == 1);
		// The parent's class spinner lists a child by name as its second entry.
		assertEquals("刘小红", a.classSpinner.getAdapter().getItem(1).toString());
		assertNull(shown(a.headView, "添加"));
		a.gridview.performItemClick(null, 0, 0);
		// Lets the sheet dialog show before it is read.
		idle();
		View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNotNull(shown(sheet, "查看相片"));
		assertNull(shown(sheet, "修改相册"));
		assertNull(shown(sheet, "删除相册"));

		ClassesNewsActivity n = open(ClassesNewsActivity.class, new Intent());
		waitFor(() -> notices(n).size() == 1);
		assertNull(shown(n.headerview, "添加"));
		assertEquals(View.GONE, row(n.list, 0).findViewById(R.id.iv_school_news_action).getVisibility());

		ClassesWorkActivity w = open(ClassesWorkActivity.class, new Intent());
		waitFor(() -> w.list.getAdapter().getCount() == 7);
		w.list.performItemClick(null, 0, 0);
		// For a parent, clicking a timetable day starts no screen.
		assertNull(shadowOf(w).getNextStartedActivity());

		ClassesHomeworkActivity h = open(ClassesHomeworkActivity.class, new Intent());
		waitFor(() -> h.mAdapter.getCount() == 10);
		assertNull(shown(h.headerview, "添加"));
		// The second spinner entry filters the homework list down to one item.
		h.homeSpin.setSelection(1);
		h.homewordSearch.performClick();
		waitFor(() -> h.mAdapter.getCount() == 1);
		assertEquals("剪纸雪花", homework(h, 0).getTitle());
	}

	/**
	 * As `teacher2`: the homework list pages to its end and then stops, the action icon appears
	 * only on its own items, and the services refuse changes to items sent by others.
	 */
	@Test
	public void homeworkPagesToItsEndAndOnlyItsSenderChangesIt() throws Exception {
		signIn("teacher2");
		ClassesHomeworkActivity h = open(ClassesHomeworkActivity.class, new Intent());
		waitFor(() -> h.mAdapter.getCount() == 10);
		// The count taken before scrolling lets the test prove that exactly one more page request
		// follows.
		int calls = calls("findHomeWork");
		h.list.setSelection(h.list.getCount() - 1);
		idle();
		waitFor(() -> h.mAdapter.getCount() == 11);
		assertEquals("认识颜色", homework(h, 10).getTitle());
		// A second scroll to the end adds no call, since the one-item second page ended the list.
		h.list.setSelection(h.list.getCount() - 1);
		idle();
		assertEquals(calls + 1, calls("findHomeWork"));
		// Sender id 3 is the one this user passes in the direct calls below, so the icon is
		// visible only on this user's rows.
		for (int i = 0; i < 11; i++)
			assertEquals(homework(h, i).getSendId() == 3 ? View.VISIBLE : View.GONE, row(h.list, i).findViewById(R.id.iv_classes_homework_action).getVisibility());

		Evaluate others = homework(h, 1);
		assertEquals(2, others.getSendId());
		// Even opened with `modify` true, the detail of another sender's item hides the add
		// button.
		ClassesNewsDetailsActivity d = open(ClassesNewsDetailsActivity.class, new Intent().putExtra("evaluate", others).putExtra("modify", true));
		assertNull(shown(d.headerView, "添加"));
		// Changing or deleting another sender's homework, and adding homework for the other
		// classes, are all refused.
		assertFalse(ok(call("HomeWorkServiceImpl", "modifyHomeWorkByNewIdAndUserIdLog", "teacher2", others.getNewsId(), "3", "改", "改")));
		assertFalse(ok(call("WeekEvaluateServiceImpl", "deleteEvaluateByNewIdAndUserIdLog", "teacher2", others.getNewsId(), "3")));
		assertFalse(ok(call("HomeWorkServiceImpl", "addHomeWorkLog", "teacher2", "1", "3", "2", "t", "c")));
		assertFalse(ok(call("HomeWorkServiceImpl", "addHomeWorkLog", "parent", "1", "4", "1", "t", "c")));
		// The refused calls left the stored title as it was.
		assertEquals(others.getTitle(), Db.str(server.db.first("evaluates", "newsId", others.getNewsId()), "title"));

		ClassesHomeworkWriteActivity w = open(ClassesHomeworkWriteActivity.class, new Intent());
		w.content.setText("内容");
		tap(w.headerView, "提交");
		assertTrue(ShadowToast.showedToast("请输入标题"));
		// The two refused add calls above account for both logged calls, so the empty-title submit
		// sent no request.
		assertEquals(2, calls("addHomeWorkLog"));
	}

	/**
	 * The homework form of the notice test: the class changes without a search, and page two still
	 * comes from the first page's class.
	 */
	@Test
	public void homeworksNextPageKeepsTheClassOfItsFirstPage() throws Exception {
		signIn("teacher");
		ClassesHomeworkActivity h = open(ClassesHomeworkActivity.class, new Intent());
		waitFor(() -> h.mAdapter.getCount() == 10);
		h.homeSpin.setSelection(1);
		h.list.setSelection(h.list.getCount() - 1);
		waitFor(() -> h.mAdapter.getCount() == 11);
		assertEquals("认识颜色", homework(h, 10).getTitle());
	}

	/**
	 * Lessons saved one after another keep their section order, only a teacher of the class may
	 * save lessons, and a teacher with no classes gets an error and an empty list.
	 */
	@Test
	public void timetableKeepsEachLessonInItsSectionAndOnlyItsTeachersChangeIt() throws Exception {
		signIn("teacher");
		ClassesWorkActivity w = open(ClassesWorkActivity.class, new Intent());
		// Section 2 is saved before section 1 on the same day to show that the display follows
		// section order, not save order.
		for (String[] pick : new String[][] { { "2", "数学" }, { "1", "语言" } }) {
			waitFor(() -> w.list.getAdapter().getCount() == 7);
			// Position 5 is the sixth weekday row.
			w.list.performItemClick(null, 5, 5);
			ClassesWorkWriteActivity e = opened(w, ClassesWorkWriteActivity.class);
			pickSubject(e, pick[0].equals("1") ? e.et_classes_work_morning_1 : e.et_classes_work_morning_2, pick[1]);
			tap(e.headerView, "发送");
			back(w, e);
		}
		waitFor(() -> w.list.getAdapter().getCount() == 7);
		// Morning reads section 1 then section 2, even though they were saved in the reverse
		// order.
		assertEquals(Arrays.asList("星期六", "语言 数学", ""), day(w, 5));

		// One lesson for class 2, term 2, section 1, with no lesson id.
		String lesson = "[{\"classesId\":2,\"termId\":2,\"shangxia\":\"1\",\"weekDay\":0,\"beginTime\":\"\",\"endTime\":\"\",\"section\":1,\"lessonId\":\"\",\"subjectId\":1}]";
		assertFalse(ok(call("LessonServiceImpl", "batchSaveOrUpdateLessonLog", "3", "teacher2", lesson)));
		assertFalse(ok(call("LessonServiceImpl", "batchSaveOrUpdateLessonLog", "4", "parent", lesson)));
		// A user whose role and user arguments differ from the two refused calls is allowed to
		// make the same save.
		assertTrue(ok(call("LessonServiceImpl", "batchSaveOrUpdateLessonLog", "1", "master", lesson)));

		JsonObject teacher2 = server.db.first("users", "userName", "teacher2");
		// Removes the class list from `teacher2`'s user record before signing in as that user.
		teacher2.remove("classIds");
		signIn("teacher2");
		ClassesWorkActivity none = open(ClassesWorkActivity.class, new Intent());
		// Counts every `findClassesLesson` call in the log, including the ones made earlier in
		// this test.
		waitFor(() -> calls("findClassesLesson") == 4);
		assertTrue(ShadowToast.showedToast("获取班级信息出错，请重试"));
		assertEquals(0, none.list.getAdapter().getCount());
	}

	// ---- helpers ----

	/** Signs in, opens Home on the Classes tab, taps the tile and opens the screen it starts. */
	private Activity fromClassesTab(String user, String tile) throws Exception {
		// Tab index 1 on Home holds the `gv_classes` grid of class tiles.
		Intent intent = fromTile(user, 1, R.id.gv_classes, tile);
		// The activity class is loaded by name from the intent's component, so any tile's screen
		// can be opened the same way.
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** The screen `from` started for a result, opened. */
	private static <T extends Activity> T opened(Activity from, Class<T> cls) {
		// Peeking leaves the request queued for `back`.
		Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return open(cls, intent);
	}

	/** Waits for the screen to close and hands its result to the one that started it. */
	private void back(Activity from, Activity to) throws Exception {
		waitFor(to::isFinishing);
		// Takes the oldest queued request of `from` and answers it with the result code and data
		// that `to` set before it finished.
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
				shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
	}

	/** Taps a button of the dialog or sheet shown last. */
	private void inDialog(String text) {
		// Runs pending work so the dialog is up before its button is searched for.
		idle();
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	/** Types a name into the album dialog and confirms it. */
	private void albumName(String name) {
		// The name field is the first `EditText` found in the latest dialog, and "确定" confirms it.
		View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((EditText) shown(d, EditText.class)).setText(name);
		tap(d, "确定");
	}

	/**
	 * Album names in the order the grid shows them.
	 */
	private static List<String> albums(ClassPhotoActivity a) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.gridview.getAdapter().getCount(); i++)
			out.add(((SchoolPic) a.gridview.getAdapter().getItem(i)).getAlbumDesc());
		return out;
	}

	/**
	 * Notice titles in adapter order.
	 */
	private static List<String> notices(ClassesNewsActivity n) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < n.mAdapter.getCount(); i++)
			out.add(((News) n.mAdapter.getItem(i)).getNewsTitle());
		return out;
	}

	private static Evaluate homework(ClassesHomeworkActivity h, int i) {
		return (Evaluate) h.mAdapter.getItem(i);
	}

	/**
	 * Builds a new view for position `i` with no view to recycle, so it reflects the adapter's
	 * current data even for rows that are off screen.
	 */
	private static View row(ListView list, int i) {
		return ((AdapterView<?>) list).getAdapter().getView(i, null, list);
	}

	/** Week day, morning and afternoon of a timetable row as drawn. */
	private static List<String> day(ClassesWorkActivity w, int i) {
		// Reads the weekday, morning and afternoon text views of one freshly built row.
		View v = row(w.list, i);
		List<String> out = new ArrayList<String>();
		for (int id : new int[] { R.id.tv_classes_work_week, R.id.tv_classes_work_morning, R.id.tv_classes_work_after })
			out.add(((TextView) v.findViewById(id)).getText().toString());
		return out;
	}

	/** Taps a section field and picks the subject in the pop-up, once the subjects are there. */
	private void pickSubject(ClassesWorkWriteActivity e, EditText field, String subject) throws Exception {
		// The picker is filled from `subjectList`, so the field is not tapped until that list is
		// loaded.
		waitFor(() -> e.subjectList != null);
		field.performClick();
		LinearLayout pop = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// In the pop-up, child 1 is the picker and child 0 is the button that confirms the choice.
		NumberPicker picker = (NumberPicker) pop.getChildAt(1);
		picker.setValue(Arrays.asList(picker.getDisplayedValues()).indexOf(subject));
		pop.getChildAt(0).performClick();
		// Proves that the confirm button wrote the picked subject into the field.
		assertEquals(subject, field.getText().toString());
	}

	private static void edit(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean ok(Object[] reply) throws Exception {
		// The first element of a direct service reply is a JSON string whose `isSuccess` flag says
		// whether the call was allowed.
		return new JSONObject((String) reply[0]).getBoolean("isSuccess");
	}

	private static File picture() throws Exception {
		// A 40 by 30 solid yellow bitmap, saved as a JPEG at quality 80; each call overwrites
		// `class.jpg` in the cache directory.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.YELLOW);
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "class.jpg");
		try (OutputStream o = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 80, o);
		}
		return f;
	}

	private int calls(String method) {
		// Counts the server log lines for one service method.
		int n = 0;
		// The loop runs over a copy of the log, so lines the server appends during the count do
		// not disturb it; "." before the name and "[" after it keep a method from matching another
		// whose name merely contains it.
		for (String line : new ArrayList<String>(server.log))
			if (line.startsWith("call ") && line.contains("." + method + "["))
				n++;
		return n;
	}
}
