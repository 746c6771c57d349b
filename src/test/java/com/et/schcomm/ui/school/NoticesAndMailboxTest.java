/*
 * Robolectric tests for school notices, teacher group notices and the principal's mailbox, reached
 * from the School tab of HomeActivity and run against the test server. The activities are chained
 * by hand. fromSchoolTab clicks a tile or the mailbox row, next builds whatever activity the
 * previous one started from its recorded intent, and back hands a finished screen's result to its
 * caller. Header buttons and action-sheet entries are found by visible text. List titles are read
 * through the adapter, and server state is checked in server.db and server.log. Some tests replace
 * a service method with server.services.reg, and some restore the original that find returned.
 */
package com.et.schcomm.ui.school;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.et.schcomm.AppTestCase;
import com.et.schcomm.R;
import com.et.schcomm.model.Accessory;
import com.et.schcomm.model.News;
import com.et.schcomm.ui.HomeActivity;
import com.et.schcomm.widget.AccessoryView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import standin.Db;
import standin.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** School notices, teacher notices and the principal's mailbox, from the School tab on. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticesAndMailboxTest extends AppTestCase {

	// ---- helpers ----
	/** Signs in and opens the screen behind a School tab tile (or the mailbox row for null). */
	private Activity fromSchoolTab(String user, String tile) throws Exception {
		// Page 0 of the pager is the School tab. Draining the looper lets its tile grid fill
		// before it is searched.
		signIn(user);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(0);
		idle();
		if (tile == null) {
			home.findViewById(R.id.rltt_master_email).performClick();
		} else {
			GridView grid = (GridView) home.findViewById(R.id.gv_school);
			// Tiles are matched on the "name" entry of each adapter item's map. A name that is not
			// in the grid walks past the end of the adapter.
			int i = 0;
			while (!tile.equals(((java.util.Map<?, ?>) grid.getAdapter().getItem(i)).get("name"))) i++;
			grid.performItemClick(null, i, i);
		}
		return next(home);
	}

	/** Builds the activity the given one started last. */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T next(Activity from) throws Exception {
		// The component class and the same intent are used, so extras such as a notice or type
		// reach the new activity. The caller's T must match the started class.
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Passes a finished screen's result back to the screen that started it. */
	private void back(Activity from, Activity to) {
		// The request intent recorded by startActivityForResult is paired with the result code and
		// data that the finished activity set.
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
				shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
	}

	/**
	 * Depth-first search that returns the first TextView whose text equals the given word exactly,
	 * or null when none matches.
	 */
	private static TextView find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = find(((ViewGroup) v).getChildAt(i), text);
			if (t != null) return t;
		}
		return null;
	}

	private static boolean shown(Activity a, String word) {
		// Only the header bar is searched. A word counts as shown only when it exists there and is
		// VISIBLE.
		TextView t = find(a.findViewById(R.id.headerview), word);
		return t != null && t.getVisibility() == View.VISIBLE;
	}

	private void header(Activity a, String word) {
		find(a.findViewById(R.id.headerview), word).performClick();
		idle();
	}

	/** Taps a button of the open action sheet. */
	private void sheet(String word) {
		// The looper is drained first so that the sheet opened by the preceding click exists
		// before the latest dialog is read.
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		find(d.getWindow().getDecorView(), word).performClick();
		idle();
	}

	private static List<String> texts(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		// Footer views are subtracted from the count, so the load-more footer is never read as a
		// notice row.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		return out;
	}

	private static List<String> titles(ListView list) {
		return texts(list, R.id.tv_school_news_title);
	}

	private void tapRow(ListView list, int i) {
		list.performItemClick(null, i, i);
	}

	private void tapAction(ListView list, int i) {
		list.getAdapter().getView(i, null, list).findViewById(R.id.iv_school_news_action).performClick();
		sheet("删除");
	}

	/** A file in the cache dir: a 40x30 JPEG for null content. */
	private File file(String name, String content) throws Exception {
		// Null content writes a 40x30 single-colour JPEG at quality 90, whose width the download
		// check later expects. An empty string gives a zero-length file.
		File f = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		if (content == null) {
			Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			b.eraseColor(Color.rgb(200, 80, 40));
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} else {
			out.write(content.getBytes("UTF-8"));
		}
		out.close();
		return f;
	}

	/** Picks a picture as the user does: the add tile (GridEvent.add), 从相册中选取, the gallery result. */
	private void pickPicture(Activity a, File f) {
		((AccessoryView) a.findViewById(R.id.school_news_write_av)).add();
		sheet("从相册中选取");
		Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("image/*", gallery.getType());
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		// After the result, the looper clock advances 5 ms and the thread sleeps 3 ms of real
		// time, so consecutive picks are separated in both clocks.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5));
		try { Thread.sleep(3); } catch (InterruptedException e) { throw new AssertionError(e); }
	}

	private static List<Accessory> pictures(Activity a) {
		// The grid is the first child of the AccessoryView. Items without a url, such as the add
		// tile, are skipped, so only real attachments are counted.
		GridView grid = (GridView) ((ViewGroup) a.findViewById(R.id.school_news_write_av)).getChildAt(0);
		List<Accessory> out = new ArrayList<Accessory>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Accessory acc = (Accessory) grid.getAdapter().getItem(i);
			if (acc.getUrl() != null) out.add(acc);
		}
		return out;
	}

	private void write(Activity a, String title, String content) {
		((EditText) a.findViewById(R.id.et_school_news_write_title)).setText(title);
		((EditText) a.findViewById(R.id.et_school_news_write_content)).setText(content);
	}

	private JsonObject notice(String title) {
		// Linear scan of the server's notices table by title. It returns null when no notice has
		// that title, which the deletion checks rely on.
		for (JsonObject n : server.db.table("notices")) if (title.equals(Db.str(n, "newsTitle"))) return n;
		return null;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void addSchoolNotice(String title) throws Exception {
		// Calls the notice service directly as the given user. The second element of the reply
		// must be 1 for the add to count.
		assertEquals(1, call("NoticeServiceImpl", "addJOBNoticeLog", "master", 1, 1, "", title, "c", -1, 1, "", "")[1]);
	}

	// ---- jobs ----
	@Test
	public void masterWritesEditsAndDeletesASchoolNoticeWithPictures() throws Exception {
		final SchoolNewsActivity list = (SchoolNewsActivity) fromSchoolTab("master", "学校通知");
		final ListView rows = (ListView) list.findViewById(R.id.list);
		// The list starts with the two seeded notices.
		waitFor(() -> titles(rows).size() == 2);
		header(list, "添加");
		final SchoolNewsWriteActivity compose = next(list);
		write(compose, "运动会通知", "周五上午举行亲子运动会。");
		pickPicture(compose, file("a.jpg", null));
		pickPicture(compose, file("b.jpg", null));
		assertEquals(2, pictures(compose).size());
		header(compose, "提交");
		waitFor(compose::isFinishing);
		JsonObject n = notice("运动会通知");
		assertEquals(2, n.getAsJsonArray("attachIds").size());
		// Two picked pictures give two attachment ids and exactly two upload requests, one for
		// each file.
		assertEquals(2, server.log.stream().filter(l -> l.equals("POST servlet FileUploadServlet")).count());
		// The compose screen's result reaches the list, which reloads with the new notice first
		// and its author shown.
		back(list, compose);
		waitFor(() -> titles(rows).size() == 3 && titles(rows).get(0).equals("运动会通知"));
		assertEquals("王园长", texts(rows, R.id.tv_school_news_user).get(0));

		tapRow(rows, 0);
		// peek keeps a copy of the open intent, while next consumes it. The copy is reused below
		// to reopen the notice after the edit.
		Intent open = shadowOf(list).peekNextStartedActivity();
		final SchoolNewsWriteActivity view = next(list);
		// The detail screen loads its pictures asynchronously.
		waitFor(() -> pictures(view).size() == 2);
		assertEquals("周五上午举行亲子运动会。", text(view, R.id.et_school_news_write_content));
		// Opened for viewing, the screen hides 提交 until 添加 is tapped.
		assertFalse(shown(view, "提交"));
		for (Accessory pic : pictures(view)) {
			// Each stored picture URL answers 200 and decodes to the 40-pixel width that was
			// uploaded.
			HttpURLConnection c = (HttpURLConnection) new URL(pic.getUrl()).openConnection();
			assertEquals(200, c.getResponseCode());
			assertEquals(40, BitmapFactory.decodeStream(c.getInputStream()).getWidth());
		}
		header(view, "添加");
		((AccessoryView) view.findViewById(R.id.school_news_write_av)).modify(1);
		sheet("删除");
		write(view, "运动会通知（改期）", "周六上午举行亲子运动会。");
		header(view, "提交");
		waitFor(view::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// A fresh activity built from the saved intent reads the edited notice back from the
		// server.
		final SchoolNewsWriteActivity again = Robolectric.buildActivity(SchoolNewsWriteActivity.class, open).setup().get();
		waitFor(() -> text(again, R.id.et_school_news_write_title).equals("运动会通知（改期）"));
		assertEquals(1, pictures(again).size());
		assertEquals("周六上午举行亲子运动会。", text(again, R.id.et_school_news_write_content));

		// Deleting through the row's action sheet removes the notice and all of its attachment
		// rows.
		tapAction(rows, 0);
		waitFor(() -> titles(rows).size() == 2);
		assertFalse(titles(rows).contains("运动会通知"));
		assertNull(notice("运动会通知（改期）"));
		assertTrue(server.db.table("noticeAttachments").isEmpty());
	}

	private List<Fragment> tabs(FragmentActivity a) {
		return a.getSupportFragmentManager().getFragments();
	}

	private ListView tabList(FragmentActivity a, int tab) {
		// In these tests, fragment 0 is the received tab and fragment 1 is the sent tab.
		return (ListView) tabs(a).get(tab).getView().findViewById(R.id.list);
	}

	@Test
	public void teacherSendsAGroupNoticeThatTheGroupReceivesUntilItIsDeleted() throws Exception {
		final TeacherNewsActivity teacherNews = (TeacherNewsActivity) fromSchoolTab("teacher", "教师通知");
		header(teacherNews, "添加");
		final SchoolNewsWriteActivity compose = next(teacherNews);
		final Spinner groups = (Spinner) compose.findViewById(R.id.class_photo_spin);
		waitFor(() -> groups.getAdapter() != null);
		// The compose screen offers the teacher's two groups as receivers.
		assertEquals("[园务组, 教研组]", "[" + groups.getAdapter().getItem(0) + ", " + groups.getAdapter().getItem(1) + "]");
		write(compose, "教研活动", "下周二听课评课。");
		header(compose, "提交");
		waitFor(compose::isFinishing);
		final ListView sent = tabList(teacherNews, 1);
		((SwipeRefreshLayout.OnRefreshListener) tabs(teacherNews).get(1)).onRefresh();
		waitFor(() -> titles(sent).contains("教研活动"));
		// The received tab still holds its seeded notice.
		assertTrue(titles(tabList(teacherNews, 0)).contains("园务会议"));

		final TeacherNewsActivity masterNews = (TeacherNewsActivity) fromSchoolTab("master", "教师通知");
		final ListView received = tabList(masterNews, 0);
		// The receiving user sees only the new group notice.
		waitFor(() -> titles(received).equals(java.util.Arrays.asList("教研活动")));
		tapRow(received, 0);
		final SchoolNewsWriteActivity view = next(masterNews);
		waitFor(() -> text(view, R.id.et_school_news_write_content).equals("下周二听课评课。"));
		// A receiver opening the notice gets no 添加 button, so it cannot edit.
		assertFalse(shown(view, "添加"));

		// The session is switched back so that actions in the teacher's still-open screens run as
		// the sender, who gets 添加.
		signIn("teacher");
		tapRow(sent, 0);
		assertTrue(shown(next(teacherNews), "添加"));
		tapAction(sent, 0);
		waitFor(() -> titles(sent).isEmpty());
		signIn("master");
		((SwipeRefreshLayout.OnRefreshListener) tabs(masterNews).get(0)).onRefresh();
		waitFor(() -> titles(received).isEmpty());
	}

	@Test
	public void aFailedTeacherNoticeRefreshStopsTheSpinnersAndLoadingMoreKeepsTheFirstPage() throws Exception {
		signIn("teacher");
		// Eleven group notices are added, so the sent tab's first page holds 10 of them.
		for (int i = 1; i <= 11; i++) addGroupNotice("教研" + i);
		final TeacherNewsActivity news = (TeacherNewsActivity) fromSchoolTab("teacher", "教师通知");
		final ListView sent = tabList(news, 1);
		waitFor(() -> titles(sent).size() == 10 && titles(tabList(news, 0)).size() == 1);
		// The original method is kept so it can be restored after the failure run.
		Services.Method find = server.services.find("NoticeServiceImpl", "findTeacherNotice", 5);
		server.services.reg("NoticeServiceImpl", "findTeacherNotice", 5, c -> { throw new IllegalStateException("down"); });
		final int toasts = ShadowToast.shownToastCount();
		for (Fragment tab : tabs(news)) {
			// Every refresh now throws on the server. Each tab shows one toast, two in total, and
			// both spinners must stop.
			swipe(tab).setRefreshing(true);
			((SwipeRefreshLayout.OnRefreshListener) tab).onRefresh();
		}
		waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
		for (Fragment tab : tabs(news)) assertFalse(swipe(tab).isRefreshing());

		server.services.reg("NoticeServiceImpl", "findTeacherNotice", 5, find);
		addGroupNotice("新通知");
		// Twelve notices now exist. The first scroll to the last row brings page one again, headed
		// by 新通知. The second scroll appends page two, giving 12 distinct titles with the oldest,
		// 教研1, last.
		sent.setSelection(9);
		waitFor(() -> titles(sent).get(0).equals("新通知"));
		sent.setSelection(9);
		waitFor(() -> titles(sent).size() == 12);
		assertEquals("教研1", titles(sent).get(11));
		assertEquals(12, new java.util.HashSet<String>(titles(sent)).size());
	}

	private void addGroupNotice(String title) throws Exception {
		// Same direct add as for school notices, made as the teacher with group arguments.
		assertEquals(1, call("NoticeServiceImpl", "addJOBNoticeLog", "teacher", 2, 2, "", title, "c", -1, 1, "", 1)[1]);
	}

	private static SwipeRefreshLayout swipe(Fragment tab) {
		return (SwipeRefreshLayout) tab.getView().findViewById(R.id.swipe_container);
	}

	@Test
	public void parentWritesToThePrincipalWhoRepliesThenTheParentDeletesIt() throws Exception {
		final SchoolMasterEmailActivity box = (SchoolMasterEmailActivity) fromSchoolTab("parent", null);
		final ListView rows = (ListView) box.findViewById(R.id.list);
		// The parent's mailbox starts with one message.
		waitFor(() -> titles(rows).size() == 1);
		header(box, "添加");
		final SchoolMasterWriteActivity write = next(box);
		final Spinner masters = (Spinner) write.findViewById(R.id.sp_choose_teacher);
		// The principal spinner has two entries, and the second one is chosen.
		waitFor(() -> masters.getAdapter() != null && masters.getAdapter().getCount() == 2);
		masters.setSelection(1);
		idle();
		header(write, "提交");
		// Submitting is refused first for a missing subject, then for missing content.
		assertEquals("请输入主题", ShadowToast.getTextOfLatestToast());
		((EditText) write.findViewById(R.id.et_classes_leavemessage_write_title)).setText("接送时间");
		header(write, "提交");
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) write.findViewById(R.id.et_classes_leavemessage_write_content)).setText("能否延长到六点？");
		header(write, "提交");
		waitFor(write::isFinishing);
		back(box, write);
		waitFor(() -> titles(rows).get(0).equals("接送时间"));
		// The new message shows 未回复 and the chosen recipient.
		assertEquals("未回复", texts(rows, R.id.tv_school_message_status).get(0));
		assertEquals("王园长", texts(rows, R.id.tv_school_news_user).get(0));

		SchoolMasterEmailActivity masterBox = (SchoolMasterEmailActivity) fromSchoolTab("master", null);
		final ListView masterRows = (ListView) masterBox.findViewById(R.id.list);
		// The principal sees two messages, with the parent's one first, and has no 添加 button.
		waitFor(() -> titles(masterRows).size() == 2);
		assertEquals("刘妈妈", texts(masterRows, R.id.tv_school_news_user).get(0));
		assertFalse(shown(masterBox, "添加"));
		tapRow(masterRows, 0);
		final SchoolMasterDetailActivity detail = next(masterBox);
		final ViewGroup replies = (ViewGroup) detail.findViewById(R.id.reply_common_list);
		waitFor(() -> text(detail, R.id.tv_class_message_title).equals("接送时间"));
		// Opening the message marks it read on the server, with isRead set to "1".
		waitFor(() -> "1".equals(Db.str(server.db.first("mailbox", "title", "接送时间"), "isRead")));
		((EditText) detail.findViewById(R.id.et_classes_message_content_input)).setText("可以，已安排值班老师。");
		// Sending a reply adds it to the reply list. After a refresh, the principal's row shows
		// 已回复.
		detail.findViewById(R.id.tv_classes_message_reply_send).performClick();
		waitFor(() -> replies.getChildCount() == 1);
		assertTrue(find(replies, "可以，已安排值班老师。") != null);
		((SwipeRefreshLayout.OnRefreshListener) masterBox).onRefresh();
		waitFor(() -> texts(masterRows, R.id.tv_school_message_status).get(0).equals("已回复"));

		// Back as the parent, a refresh shows the same 已回复 state, and the detail lists the reply.
		signIn("parent");
		((SwipeRefreshLayout.OnRefreshListener) box).onRefresh();
		waitFor(() -> texts(rows, R.id.tv_school_message_status).get(0).equals("已回复"));
		tapRow(rows, 0);
		final SchoolMasterDetailActivity mine = next(box);
		waitFor(() -> find(mine.findViewById(R.id.reply_common_list), "可以，已安排值班老师。") != null);
		// The parent's delete removes only this message and leaves the other two mailbox rows.
		tapAction(rows, 0);
		waitFor(() -> titles(rows).size() == 1);
		assertNull(server.db.first("mailbox", "title", "接送时间"));
		assertEquals(2, server.db.table("mailbox").size());
	}

	@Test
	public void emptyRepliesStillCloseTheLoadingDialog() throws Exception {
		final SchoolMasterEmailActivity box = (SchoolMasterEmailActivity) fromSchoolTab("parent", null);
		final ListView rows = (ListView) box.findViewById(R.id.list);
		waitFor(() -> titles(rows).size() == 1);
		// A JSON null reply for the replies lookup must still close the loading dialog.
		server.services.reg("MasterMailboxServiceImpl", "findReplyByMessageId", 1, c -> JsonNull.INSTANCE);
		tapRow(rows, 0);
		next(box);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		// The same applies when the read-count update returns null on a details screen built from
		// a minimal News object.
		server.services.reg("SchoolServiceImpl", "addReadCount", 1, c -> JsonNull.INSTANCE);
		Robolectric.buildActivity(SchoolNewsDetailsActivity.class, new Intent().putExtra("news",
				new Gson().fromJson("{\"noticeId\":\"1\",\"newsTitle\":\"秋季开学通知\"}", News.class))).setup();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	// ---- rules ----
	@Test
	public void schoolNoticesPageByTenRefreshFromPageOneAndShowTheEmptyView() throws Exception {
		signIn("master");
		// Nine added notices plus two seeded ones make eleven. The first page of ten starts with
		// the newest, 通知9.
		for (int i = 1; i <= 9; i++) addSchoolNotice("通知" + i);
		SchoolNewsActivity list = Robolectric.buildActivity(SchoolNewsActivity.class).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.list);
		waitFor(() -> titles(rows).size() >= 10);
		assertEquals("通知9", titles(rows).get(0));
		// Scrolling to row 9 loads the second page, bringing the count to 11 with the oldest
		// seeded notice last.
		rows.setSelection(9);
		waitFor(() -> titles(rows).size() == 11);
		assertEquals("秋季开学通知", titles(rows).get(10));
		// Past the last page, the footer shows 没有更多了.
		rows.setSelection(10);
		idle();
		assertTrue(find(rows, "没有更多了").isShown());
		addSchoolNotice("新通知");
		// A refresh starts again from page one, so the newest notice is on top and no title
		// appears twice.
		list.onRefresh();
		waitFor(() -> titles(rows).get(0).equals("新通知"));
		assertEquals(titles(rows).size(), new java.util.HashSet<String>(titles(rows)).size());

		// The table is copied before the loop because each delete changes it.
		for (JsonObject n : new ArrayList<JsonObject>(server.db.table("notices")))
			call("NoticeServiceImpl", "deleteNoticeLog", 1, "1", "master", Db.str(n, "noticeId"));
		final SchoolNewsActivity empty = Robolectric.buildActivity(SchoolNewsActivity.class).setup().get();
		// With no notices, the empty view becomes visible and a toast reports that there is no
		// data.
		waitFor(() -> empty.findViewById(R.id.sv_no_content).getVisibility() == View.VISIBLE);
		assertEquals("无学校通知数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void onlyThePrincipalAddsDeletesAndEditsSchoolNotices() throws Exception {
		SchoolNewsActivity list = (SchoolNewsActivity) fromSchoolTab("parent", "学校通知");
		final ListView rows = (ListView) list.findViewById(R.id.list);
		waitFor(() -> titles(rows).size() == 2);
		// A parent gets no 添加 button, the row action icons are GONE, and the detail opens
		// read-only.
		assertFalse(shown(list, "添加"));
		assertEquals(View.GONE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_school_news_action).getVisibility());
		tapRow(rows, 0);
		final SchoolNewsWriteActivity view = next(list);
		waitFor(() -> text(view, R.id.et_school_news_write_title).equals("国庆放假安排"));
		assertFalse(shown(view, "添加"));
		assertFalse(shown(view, "提交"));

		signIn("master");
		// The principal's list does offer 添加.
		SchoolNewsActivity own = Robolectric.buildActivity(SchoolNewsActivity.class).setup().get();
		assertTrue(shown(own, "添加"));
	}

	@Test
	public void uploadRepliesGiveTheAttachmentsAndAFailedUploadStopsTheNotice() throws Exception {
		signIn("teacher");
		SchoolNewsWriteActivity compose = Robolectric.buildActivity(SchoolNewsWriteActivity.class,
				new Intent().putExtra("type", 2)).setup().get();
		waitFor(() -> ((Spinner) compose.findViewById(R.id.class_photo_spin)).getAdapter() != null);
		AccessoryView av = (AccessoryView) compose.findViewById(R.id.school_news_write_av);
		// The 选取 entry asks for an audio file, which the result answers with a small text file.
		find(av, "选取").performClick();
		Intent audio = shadowOf(compose).getNextStartedActivityForResult().intent;
		shadowOf(compose).receiveResult(audio, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("v.amr", "#!AMR"))));
		idle();
		pickPicture(compose, file("c.jpg", null));
		// A zero-length picture is picked between two real ones. Only three attachments are
		// stored, in the order AUDIO, IMAGE, IMAGE, so the empty picture is not attached.
		pickPicture(compose, file("empty.jpg", ""));
		pickPicture(compose, file("d.jpg", null));
		write(compose, "带附件", "音频和图片");
		header(compose, "提交");
		waitFor(compose::isFinishing);
		JsonObject n = notice("带附件");
		List<String> types = new ArrayList<String>();
		for (com.google.gson.JsonElement id : n.getAsJsonArray("attachIds"))
			types.add(Db.str(server.db.first("noticeAttachments", "attachmentId", id.getAsInt()), "attachmentType"));
		assertEquals("[AUDIO, IMAGE, IMAGE]", types.toString());

		SchoolNewsWriteActivity failing = Robolectric.buildActivity(SchoolNewsWriteActivity.class,
				new Intent().putExtra("type", 1)).setup().get();
		pickPicture(failing, file("gone.jpg", null));
		// The acc_ copies in the cache are deleted before submitting. The upload then fails: the
		// screen shows the retry toast, stays open, and no notice is stored.
		for (File f : failing.getCacheDir().listFiles()) if (f.getName().startsWith("acc_")) f.delete();
		write(failing, "上传失败", "c");
		header(failing, "提交");
		waitFor(() -> "操作失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(failing.isFinishing());
		assertNull(notice("上传失败"));
	}

	@Test
	public void aParentWithoutOwnClassesSendsAClassNoticeToTheChosenChildsClass() throws Exception {
		Services.Method login = server.services.find("LoginServiceImpl", "userLogin", 2);
		// Sign-in is wrapped so the parent's classesList comes back empty, while the rest of the
		// original login reply is kept.
		server.services.reg("LoginServiceImpl", "userLogin", 2, c -> {
			JsonObject reply = (JsonObject) login.call(c);
			reply.getAsJsonObject("data").add("classesList", new JsonArray());
			return reply;
		});
		signIn("parent");
		SchoolNewsWriteActivity compose = Robolectric.buildActivity(SchoolNewsWriteActivity.class,
				new Intent().putExtra("type", 3)).setup().get();
		((Spinner) compose.findViewById(R.id.class_photo_spin)).setSelection(1);
		write(compose, "接送", "明天由爷爷来接。");
		header(compose, "提交");
		waitFor(compose::isFinishing);
		assertEquals(2, Db.num(notice("接送"), "receiveClasses"));
	}
}
