/*
 * Follows the class features end to end against the test server. It covers the attendance list
 * with paging, date and child filters, photos and detail. It covers the parent-teacher message
 * board from writing through reading, replying and deleting, checked both on screen and in the
 * server's tables. It also covers push broadcasts that MyReceiver turns into notifications opening
 * the named record or notice. The helpers read lists by building each adapter row afresh, follow
 * the last started intent into the next activity, and count attendance requests in the server log.
 */
package com.et.schcomm.ui.classes;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.et.schcomm.AppTestCase;
import com.et.schcomm.R;
import com.et.schcomm.config.Settings;
import com.et.schcomm.model.Accessory;
import com.et.schcomm.receiver.MyReceiver;
import com.et.schcomm.ui.HomeActivity;
import com.et.schcomm.ui.school.SchoolNewsWriteActivity;
import com.et.schcomm.utils.imagebrowse.ImageLoadViewPagerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Attendance records, the class message board and push notifications. */
public class ClassesInOutMessagePushTest extends AppTestCase {

	private static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Each row's texts, joined by spaces. */
	private static List<String> rows(Activity a, int listId) {
		ListView list = (ListView) a.findViewById(listId);
		List<String> out = new ArrayList<String>();
		// Footer rows, such as the loading row, sit at the end of the adapter and are skipped, so
		// only data rows are read.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			out.add(texts(list.getAdapter().getView(i, null, list)).trim());
		return out;
	}

	private static View row(Activity a, int listId, int i) {
		ListView list = (ListView) a.findViewById(listId);
		// The row view is built anew from the adapter rather than read from the screen, so rows
		// off screen can be checked too.
		return list.getAdapter().getView(i, null, list);
	}

	/**
	 * Takes the most recently started intent, fails if it targets another class, and builds that
	 * activity from it.
	 */
	private <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Signs in and opens Home on a tab. */
	private HomeActivity home(String user, int tab) throws Exception {
		signIn(user);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(tab);
		idle();
		return home;
	}

	/** Picks a day in the date field's pop-up. */
	private static void pickDate(Activity a, int field, int year, int month, int day) {
		a.findViewById(field).performClick();
		idle();
		ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((DatePicker) popup.getChildAt(1)).updateDate(year, month - 1, day);
		// The pop-up's first child is the button that takes the picked date.
		popup.getChildAt(0).performClick();
		idle();
	}

	private static final int LIST = R.id.classes_in_out_list;

	/** How many attendance lists the stand-in has answered. */
	private int calls() {
		// Locked on the log itself, since server threads may append to it while it is read.
		synchronized (server.log) {
			// Only lines for the attendance list call are counted, so other requests leave the
			// number unchanged.
			return (int) server.log.stream().filter(l -> l.startsWith("call ClockReceptionImpl.findClockRecption[")).count();
		}
	}

	@Test
	public void teacherPagesNarrowsAndOpensAClassesRecords() throws Exception {
		HomeActivity home = home("teacher", 1);
		GridView tiles = (GridView) home.findViewById(R.id.gv_classes);
		for (int i = 0; i < tiles.getAdapter().getCount(); i++)
			if ("入校离校".equals(((Map<?, ?>) tiles.getAdapter().getItem(i)).get("name")))
				tiles.performItemClick(null, i, 0);
		ClassesInOrOutActivity att = next(home, ClassesInOrOutActivity.class);
		// The first page holds 10 rows, newest first.
		waitFor(() -> rows(att, LIST).size() == 10);
		assertEquals("陈果果 下车: 2025-12-03 16:50:16", rows(att, LIST).get(0));
		ListView list = (ListView) att.findViewById(LIST);
		((com.et.schcomm.widget.AutoLoadListView) list).onScroll(list, 0, 11, 11);
		waitFor(() -> rows(att, LIST).size() == 12);
		assertEquals("刘小明 入校: 2025-12-01 07:52:10", rows(att, LIST).get(11));
		int calls = calls();
		((com.et.schcomm.widget.AutoLoadListView) list).onScroll(list, 0, 13, 13);
		// The 200ms gives any further request time to reach the server; an unchanged count shows
		// that the short page ended the loading.
		Thread.sleep(200);
		idle();
		assertEquals(calls, calls()); // a short page was the last

		// A one-day range cuts the list to that day's 4 records.
		pickDate(att, R.id.class_in_out_start_time_et, 2025, 12, 2);
		pickDate(att, R.id.class_in_out_end_time_et, 2025, 12, 2);
		tap(root(att), "搜索");
		waitFor(() -> rows(att, LIST).size() == 4);
		assertEquals(Arrays.asList("刘小明 离校: 2025-12-02 16:35:50", "刘小明 入校: 2025-12-02 07:55:27",
				"陈果果 下车: 2025-12-02 07:48:02", "陈果果 上车: 2025-12-02 07:20:41"), rows(att, LIST));

		// Row 1's photo opens the image browser with the record's upload URL; the picture loads,
		// and the server answers that URL with 200.
		row(att, LIST, 1).findViewById(R.id.classes_in_out_photo).performClick();
		ImageLoadViewPagerActivity photo = next(att, ImageLoadViewPagerActivity.class);
		String url = Settings.getWSEndPointPro() + "/upload/clock/7.jpg";
		assertEquals(url, ((Accessory) photo.getIntent().getParcelableArrayListExtra("image").get(0)).getUrl());
		waitFor(() -> ((ImageView) ((ViewGroup) photo.findViewById(R.id.image_browse_pager)).getChildAt(0)).getDrawable() != null);
		assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());

		((ListView) att.findViewById(LIST)).performItemClick(null, 1, 0);
		// Clicking row 1 opens the detail of that same record, with its name, type, time and
		// photo.
		ClassesInOrOutDetailActivity detail = next(att, ClassesInOrOutDetailActivity.class);
		assertEquals("刘小明 入校 2025-12-02 07:55:27", text(detail, R.id.tv_classes_in_out_studentName) + " "
				+ text(detail, R.id.tv_classes_in_out_type) + " " + text(detail, R.id.tv_classes_in_out_time));
		waitFor(() -> ((ImageView) detail.findViewById(R.id.iv_classes_in_out)).getDrawable() != null);

		((Spinner) att.findViewById(R.id.class_in_out_spin)).setSelection(1);
		// With the second spinner entry chosen and the start moved a day earlier, the search
		// returns a different set of three records.
		pickDate(att, R.id.class_in_out_start_time_et, 2025, 12, 1);
		tap(root(att), "搜索");
		waitFor(() -> rows(att, LIST).equals(Arrays.asList("赵乐乐 入校: 2025-12-02 08:05:55",
				"刘小红 离校: 2025-12-01 16:40:37", "刘小红 入校: 2025-12-01 08:00:21")));
	}

	@Test
	public void aStartAfterTheEndIsRefusedWithoutARequest() throws Exception {
		signIn("teacher");
		ClassesInOrOutActivity att = Robolectric.buildActivity(ClassesInOrOutActivity.class).setup().get();
		waitFor(() -> rows(att, LIST).size() == 10);
		pickDate(att, R.id.class_in_out_start_time_et, 2025, 12, 3);
		pickDate(att, R.id.class_in_out_end_time_et, 2025, 12, 1);
		// Counted before the refused search, so the final check covers both searches.
		int calls = calls();
		tap(root(att), "搜索");
		// The refused search keeps the earlier 10 rows.
		assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
		assertEquals(10, rows(att, LIST).size());
		pickDate(att, R.id.class_in_out_end_time_et, 2025, 12, 3);
		tap(root(att), "搜索");
		waitFor(() -> rows(att, LIST).size() == 4);
		assertEquals(calls + 1, calls()); // the refused search sent nothing
	}

	@Test
	public void parentSeesOnlyEachChildsRecords() throws Exception {
		signIn("parent");
		ClassesInOrOutActivity att = Robolectric.buildActivity(ClassesInOrOutActivity.class).setup().get();
		// A parent's default entry shows one child's 5 records, and every row begins with that
		// child's name.
		waitFor(() -> rows(att, LIST).size() == 5);
		for (String r : rows(att, LIST))
			assertTrue(r, r.startsWith("刘小明 "));
		((Spinner) att.findViewById(R.id.class_in_out_spin)).setSelection(1);
		// The second spinner entry switches to the other child, whose records replace the list
		// after the search.
		idle();
		tap(root(att), "搜索");
		waitFor(() -> rows(att, LIST).equals(Arrays.asList("刘小红 入校: 2025-12-03 07:59:03",
				"刘小红 离校: 2025-12-01 16:40:37", "刘小红 入校: 2025-12-01 08:00:21")));
	}

	private static final int BOARD = R.id.list;

	@Test
	public void parentWritesTeacherReadsAndRepliesParentDeletes() throws Exception {
		HomeActivity home = home("parent", 1);
		home.findViewById(R.id.rltt_classes_talk).performClick();
		ClassesFindMessageActivity board = next(home, ClassesFindMessageActivity.class);
		// The parent's board starts with one message that already has a reply.
		waitFor(() -> rows(board, BOARD).size() == 1);
		assertTrue(rows(board, BOARD).get(0).startsWith("刘妈妈 已回复 张老师您好"));
		tap(root(board), "添加");
		// The add button starts the writer for a result, so the board can reload when the writer
		// returns.
		ShadowActivity.IntentForResult started = shadowOf(board).getNextStartedActivityForResult();
		ClassesLeaveMessageActivity write = Robolectric.buildActivity(ClassesLeaveMessageActivity.class, started.intent).setup().get();
		Spinner teachers = (Spinner) write.findViewById(R.id.sp_choose_teacher);
		// The spinner gets its adapter once the teacher list arrives, with a prompt entry first.
		waitFor(() -> teachers.getAdapter() != null);
		assertEquals(Arrays.asList("请选择老师", "李老师", "张老师"), Arrays.asList(teachers.getAdapter().getItem(0), teachers.getAdapter().getItem(1), teachers.getAdapter().getItem(2)));
		((EditText) write.findViewById(R.id.et_classes_leavemessage_write_title)).setText("接送");
		((EditText) write.findViewById(R.id.et_classes_leavemessage_write_content)).setText("明天由爷爷来接小明。");
		tap(root(write), "提交");
		// Submitting while the prompt entry is selected is refused, with the prompt text as the
		// toast.
		assertEquals("请选择老师", ShadowToast.getTextOfLatestToast());
		teachers.setSelection(1);
		idle();
		tap(root(write), "提交");
		waitFor(write::isFinishing);
		assertEquals("留言成功", ShadowToast.getTextOfLatestToast());
		// Passing the writer's result back makes the board reload: the new message comes first,
		// unreplied, followed by its time.
		shadowOf(board).receiveResult(started.intent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
		waitFor(() -> rows(board, BOARD).size() == 2);
		assertTrue(rows(board, BOARD).get(0), rows(board, BOARD).get(0).startsWith("刘妈妈 未回复 明天由爷爷来接小明。 20"));

		// As the teacher, page 4's my-notice entry opens the same board as an inbox, without the
		// add button.
		home = home("teacher", 4);
		home.findViewById(R.id.llyt_mymessage_my_notice).performClick();
		ClassesFindMessageActivity inbox = next(home, ClassesFindMessageActivity.class);
		waitFor(() -> rows(inbox, BOARD).size() == 1);
		assertNull(shown(root(inbox), "添加"));
		((ListView) inbox.findViewById(BOARD)).performItemClick(null, 0, 0);
		ClassesMessageDetailActivity detail = next(inbox, ClassesMessageDetailActivity.class);
		waitFor(() -> "接送".equals(text(detail, R.id.tv_class_message_title)));
		// The server row for the new message gives its id; opening the detail marks that row as
		// read.
		int id = server.db.first("messages", "title", "接送").get("messageId").getAsInt();
		waitFor(() -> "1".equals(server.db.first("messages", "messageId", id).get("isRead").getAsString()));
		((EditText) detail.findViewById(R.id.et_classes_message_content_input)).setText("好的，已记下。");
		// The reply appears in the detail's reply list under the teacher's name.
		tap(root(detail), "发送");
		waitFor(() -> texts(detail.findViewById(R.id.reply_common_list)).startsWith("李老师 "));
		assertTrue(texts(detail.findViewById(R.id.reply_common_list)).trim().endsWith("好的，已记下。"));
		// After a refresh, the inbox shows the parent's message as replied.
		inbox.onRefresh();
		waitFor(() -> rows(inbox, BOARD).get(0).startsWith("刘妈妈 已回复 明天由爷爷来接小明。"));

		signIn("parent");
		ClassesFindMessageActivity mine = Robolectric.buildActivity(ClassesFindMessageActivity.class).setup().get();
		// Back as the parent, both messages are listed and the new one is now replied.
		waitFor(() -> rows(mine, BOARD).size() == 2 && rows(mine, BOARD).get(0).startsWith("刘妈妈 已回复 明天"));
		((ListView) mine.findViewById(BOARD)).performItemClick(null, 0, 0);
		ClassesMessageDetailActivity read = next(mine, ClassesMessageDetailActivity.class);
		waitFor(() -> texts(read.findViewById(R.id.reply_common_list)).startsWith("李老师 "));
		// The row's action opens a dialog whose delete entry removes the message.
		row(mine, BOARD, 0).findViewById(R.id.tv_class_message_action).performClick();
		idle();
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
		waitFor(() -> rows(mine, BOARD).size() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Deleting removes the message and also the reply rows that point to it through parentId.
		assertNull(server.db.first("messages", "messageId", id));
		assertNull(server.db.first("messages", "parentId", id));
	}

	@Test
	public void onlyTheTwoSidesMayDeleteAMessage() throws Exception {
		// The caller is not one of message 2's two sides, so the service refuses and both rows
		// stay.
		JSONObject reply = new JSONObject((String) call("MessageServiceImpl", "deleteMessageLog", 2, "teacher", "1")[0]);
		assertFalse(reply.getBoolean("isSuccess"));
		assertEquals(2, server.db.table("messages").size());
		signIn("teacher2");
		ClassesFindMessageActivity inbox = Robolectric.buildActivity(ClassesFindMessageActivity.class).setup().get();
		// teacher2 sees one message; deleting it as one of its sides empties the table, reply
		// included.
		waitFor(() -> rows(inbox, BOARD).size() == 1);
		row(inbox, BOARD, 0).findViewById(R.id.tv_class_message_action).performClick();
		idle();
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
		waitFor(() -> rows(inbox, BOARD).isEmpty());
		assertTrue(server.db.table("messages").isEmpty());
	}

	/** Sends MyReceiver a notification broadcast; returns the notification it posts. */
	private static Notification push(String msgId, String title, String extras) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The broadcast carries msg_id and a message JSON whose m_content holds the title, content
		// and extras, the shape MyReceiver reads.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED_PROXY).setClass(app, MyReceiver.class)
				.putExtra("msg_id", msgId).putExtra("message", new JSONObject().put("m_content", new JSONObject()
						.put("n_title", title).put("n_content", title).put("n_extras", new JSONObject(extras))).toString()));
		// Idling delivers the broadcast to MyReceiver.
		idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is the first 8 digits of msg_id, so 1000000712 gives 10000007.
		Notification n = shadowOf(nm).getNotification(Integer.parseInt(msgId.substring(0, 8)));
		assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
		return n;
	}

	private static Intent open(Notification n) {
		// The content PendingIntent's saved intent is what tapping the notification would start.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void aClockPushOpensTheRecordItNames() throws Exception {
		signIn("parent");
		// InSchool with id 7 opens the detail of record 7, which is then loaded from the server
		// with its photo.
		Notification n = push("1000000712", "刘小明入校了", "{\"type\":\"InSchool\",\"id\":7}");
		Intent intent = open(n);
		assertEquals(ClassesInOrOutDetailActivity.class.getName(), intent.getComponent().getClassName());
		ClassesInOrOutDetailActivity detail = Robolectric.buildActivity(ClassesInOrOutDetailActivity.class, intent).setup().get();
		waitFor(() -> "刘小明".equals(text(detail, R.id.tv_classes_in_out_studentName)));
		assertEquals("入校 2025-12-02 07:55:27", text(detail, R.id.tv_classes_in_out_type) + " " + text(detail, R.id.tv_classes_in_out_time));
		waitFor(() -> ((ImageView) detail.findViewById(R.id.iv_classes_in_out)).getDrawable() != null);

		ClassesInOrOutDetailActivity bus = Robolectric.buildActivity(ClassesInOrOutDetailActivity.class,
				open(push("1000000534", "陈果果上车了", "{\"type\":\"InCar\",\"id\":5}"))).setup().get();
		// InCar with id 5 opens the same detail screen for a boarding record.
		waitFor(() -> "陈果果".equals(text(bus, R.id.tv_classes_in_out_studentName)));
		assertEquals("上车", text(bus, R.id.tv_classes_in_out_type));
	}

	@Test
	public void aNoticePushOpensTheNotice() throws Exception {
		signIn("parent");
		// SchoolNotice with id 2 and newsType 1 opens the notice screen read-only: title and
		// content are filled in and there is no submit button.
		Intent intent = open(push("1000000802", "国庆放假安排", "{\"type\":\"SchoolNotice\",\"id\":2,\"newsType\":1}"));
		assertEquals(SchoolNewsWriteActivity.class.getName(), intent.getComponent().getClassName());
		SchoolNewsWriteActivity notice = Robolectric.buildActivity(SchoolNewsWriteActivity.class, intent).setup().get();
		waitFor(() -> "国庆放假安排".equals(text(notice, R.id.et_school_news_write_title)));
		assertEquals("10月1日至7日放假，8日正常入园。", text(notice, R.id.et_school_news_write_content));
		assertNull(shown(root(notice), "提交"));
	}
}
