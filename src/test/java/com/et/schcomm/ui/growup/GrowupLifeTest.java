/*
 * Drives the Growup tab of HomeActivity under Robolectric for parent and teacher sign-ins. It
 * covers the life-sketch list, footprint days, body checks and morning checks, and checks both the
 * rows on screen and what the server side stored. Each test starts with page(), which signs in,
 * builds Home, turns the ViewPager to a titled page and returns that child fragment's view.
 * Helpers such as rows, tap and waitRows then read and drive the ListView with id list. Tests that
 * swap a service handler or servlet do so on the shared server just before the step that should
 * fail.
 */
package com.et.schcomm.ui.growup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.et.schcomm.AppTestCase;
import com.et.schcomm.R;
import com.et.schcomm.model.Accessory;
import com.et.schcomm.ui.HomeActivity;
import com.et.schcomm.widget.AutoLoadListView;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Life sketches, footprints, body checks and morning checks on the Growup tab. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GrowupLifeTest extends AppTestCase {
	/**
	 * Replaced by every page() call, so after home.finish() and a second page() it points at the
	 * new Home.
	 */
	private HomeActivity home;
	private GrowupFragment growup;

	/** Signs in, opens Home on its Growup tab and turns to the page with that title. */
	private View page(String user, String title, Class<? extends Fragment> cls) throws Exception {
		signIn(user);
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// find fails the test at once if Home holds no GrowupFragment.
		growup = (GrowupFragment) find(home.getSupportFragmentManager().getFragments(), GrowupFragment.class);
		ViewPager pager = (ViewPager) growup.getView().findViewById(R.id.view_pager);
		// The loop does not stop at a match, so if two pages share a title the last one becomes
		// current.
		for (int i = 0; i < pager.getAdapter().getCount(); i++)
			if (title.equals(pager.getAdapter().getPageTitle(i)))
				pager.setCurrentItem(i);
		// The page fragment is looked up only after idle(), so that the pager switch has taken
		// effect before the search.
		idle();
		return find(growup.getChildFragmentManager().getFragments(), cls).getView();
	}

	/**
	 * Returns the first fragment that is an instance of cls, so a subclass also matches; if none
	 * matches, the test fails with an AssertionError naming the class.
	 */
	private static Fragment find(List<Fragment> fragments, Class<?> cls) {
		for (Fragment f : fragments)
			if (cls.isInstance(f))
				return f;
		throw new AssertionError("no " + cls.getSimpleName());
	}

	private static void clickIn(Dialog dialog, String text) {
		tap(dialog.getWindow().getDecorView(), text);
	}

	/** Each row's texts, joined by spaces. */
	private static List<String> rows(View root) {
		ListView list = (ListView) root.findViewById(R.id.list);
		List<String> out = new ArrayList<String>();
		// Footer views sit at the end of the adapter, so subtracting their count leaves only data
		// rows; for example, 10 rows plus a loading footer give a count of 11 and 10 strings.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			out.add(texts(list.getAdapter().getView(i, null, list)).trim());
		return out;
	}

	private void waitRows(View root, int n) throws Exception {
		// Polls for an exact count, so a list that overshoots n never satisfies the wait.
		waitFor(() -> rows(root).size() == n);
	}

	/**
	 * performItemClick with a null view and id 0 fires the list's item-click listener for that
	 * position, which is how rows open their screens here.
	 */
	private static void tap(View root, int row) {
		ListView list = (ListView) root.findViewById(R.id.list);
		list.performItemClick(null, row, 0);
		idle();
	}

	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private <T extends Activity> T next(Activity from, Class<T> cls) {
		// Consumes the next plain startActivity intent, so the next call sees the one after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// The new activity is built from the same intent, so its extras reach it.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** A small JPEG in the cache dir, handed to the AccessoryView as a gallery result. */
	private static void pickPicture(Activity form, int color) throws Exception {
		// The colour is part of the file name, so picks with different colours write different
		// files.
		File f = new File(form.getCacheDir(), "pic" + color + ".jpg");
		Bitmap bm = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(f)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The accessory widget's first child is its grid, and item 0's add icon opens the
		// picture-source dialog.
		GridView grid = (GridView) ((ViewGroup) form.findViewById(R.id.life_add_av)).getChildAt(0);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.widget_accessory_grid_item_add_iv).performClick();
		idle();
		clickIn(ShadowDialog.getLatestDialog(), "从相册中选取");
		// Choosing the album entry starts an activity for result, and that intent is answered with
		// the file's Uri as if a gallery had returned it.
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		SystemClock.sleep(5); // the view names its copies by the clock
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	private static List<Accessory> pictures(Activity form) {
		GridView grid = (GridView) ((ViewGroup) form.findViewById(R.id.life_add_av)).getChildAt(0);
		List<Accessory> out = new ArrayList<Accessory>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (((Accessory) grid.getAdapter().getItem(i)).getUrl() != null)
				out.add((Accessory) grid.getAdapter().getItem(i));
		return out;
	}

	private int status(String url) throws Exception {
		// Opens a real HTTP connection and returns only the status code, which proves an
		// attachment URL is served.
		return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
	}

	private JSONObject detail(int newId) throws Exception {
		// The service returns its reply as the first element, a JSON string, and the tests read
		// its data and isSuccess fields.
		return new JSONObject((String) call("LifeSketchServiceImpl", "findLifeSketchDetailByNewId", "" + newId)[0]);
	}

	@Test
	public void parentWritesViewsEditsAndDeletesASketch() throws Exception {
		View life = page("parent", "生活剪影", LifeFragment.class);
		// The parent's class starts with 4 sketches.
		waitRows(life, 4);
		tap(growup.getView(), "添加");
		LifeAddActivity form = next(home, LifeAddActivity.class);
		// Submitting with empty content only toasts; the form stays open.
		tap(form.getWindow().getDecorView(), "提交");
		assertEquals("请输入内容", toast());
		type(form.getWindow().getDecorView(), R.id.et_life_add_content, "小明今天学会了跳绳。");
		pickPicture(form, 0xFFFF0000);
		pickPicture(form, 0xFF0000FF);
		assertEquals(2, pictures(form).size());
		tap(form.getWindow().getDecorView(), "提交");
		// The form finishes only after a successful publish, so this wait marks the server reply.
		waitFor(form::isFinishing);
		assertEquals("发布成功", toast());

		tap(life, "搜索");
		// The search reloads the list, and the new sketch sorts first, giving 5 rows.
		waitRows(life, 5);
		assertTrue(rows(life).get(0), rows(life).get(0).startsWith("刘小明") && rows(life).get(0).endsWith("小明今天学会了跳绳。"));
		tap(life, 0);
		LifeStudentActivity student = next(home, LifeStudentActivity.class);
		View list = student.getWindow().getDecorView();
		waitRows(list, 4);
		// The same start and end date limits the list to that one day, giving 2 rows.
		type(list, R.id.life_start_time_et, "2025-12-01");
		type(list, R.id.life_end_time_et, "2025-12-01");
		tap(list, "搜索");
		waitRows(list, 2);
		// A start date after the end date is refused with a toast.
		type(list, R.id.life_start_time_et, "2025-12-02");
		tap(list, "搜索");
		assertEquals("开始时间不能大于结束时间", toast());
		type(list, R.id.life_start_time_et, "");
		type(list, R.id.life_end_time_et, "");
		tap(list, "搜索");
		waitRows(list, 4);
		tap(list, "添加");
		// Checks only that 添加 on the child's screen starts the form; the form is not built.
		assertEquals(LifeAddActivity.class.getName(), shadowOf(student).getNextStartedActivity().getComponent().getClassName());

		tap(list, 0);
		LifeAddActivity view = next(student, LifeAddActivity.class);
		waitFor(() -> pictures(view).size() == 2);
		assertEquals("小明今天学会了跳绳。", ((EditText) view.findViewById(R.id.et_life_add_content)).getText().toString());
		for (Accessory a : pictures(view))
			assertEquals(a.getUrl(), 200, status(a.getUrl()));
		// The newId is taken from the first row of student 1's first page of 10, which is the
		// sketch just written.
		int newId = new JSONObject((String) call("LifeSketchServiceImpl", "findLifeSketchListByStudentId", "1", "", "", 1, 10)[0])
				.getJSONArray("data").getJSONObject(0).getInt("newId");
		tap(view.getWindow().getDecorView(), "添加"); // the author's edit button
		GridView grid = (GridView) ((ViewGroup) view.findViewById(R.id.life_add_av)).getChildAt(0);
		// Grid item 0 is the add tile, so item 1 is the first picture; its dialog's 删除 removes it,
		// leaving the one attachment that the test checks after saving.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.widget_accessory_grid_item_iv).performClick();
		idle();
		clickIn(ShadowDialog.getLatestDialog(), "删除");
		type(view.getWindow().getDecorView(), R.id.et_life_add_content, "小明今天学会了跳绳，跳了二十下。");
		tap(view.getWindow().getDecorView(), "提交");
		waitFor(view::isFinishing);
		assertEquals("修改成功", toast());
		// Reads the stored sketch back from the service to confirm the edited text and the single
		// attachment.
		JSONObject stored = detail(newId).getJSONObject("data");
		assertEquals("小明今天学会了跳绳，跳了二十下。", stored.getString("content"));
		assertEquals(1, stored.getJSONArray("attachList").length());

		ListView rowsView = (ListView) list.findViewById(R.id.list);
		// The row's life_action icon opens an action sheet; 删除 there, then the positive button of
		// the confirmation, deletes the sketch.
		rowsView.getAdapter().getView(0, null, rowsView).findViewById(R.id.life_action).performClick();
		idle();
		clickIn(ShadowDialog.getLatestDialog(), "删除");
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		waitRows(list, 3);
		assertEquals("删除成功", toast());
		// After deletion, the detail lookup for that newId reports isSuccess false.
		assertFalse(detail(newId).getBoolean("isSuccess"));
	}

	@Test
	public void aScrollAfterAFailedRefreshShowsTheFirstPage() throws Exception {
		// Eight more sketches give the class more rows than the first page of 10 can show.
		for (int i = 0; i < 8; i++)
			call("LifeSketchServiceImpl", "sendLifeSketchForStudentLog", "4", "parent", "1", "1", "1", "1", "第" + i + "条", "");
		View life = page("parent", "生活剪影", LifeFragment.class);
		waitRows(life, 10);
		// Keeps the original handler so it can be put back once the refresh has failed.
		standin.Services.Method find = server.services.find("LifeSketchServiceImpl", "findLifeSketchListByClassesId", 3);
		server.services.reg("LifeSketchServiceImpl", "findLifeSketchListByClassesId", 3, c -> { throw new Exception("down"); });
		((LifeFragment) find(growup.getChildFragmentManager().getFragments(), LifeFragment.class)).onRefresh();
		waitFor(() -> "网络连接失败".equals(toast()));
		server.services.reg("LifeSketchServiceImpl", "findLifeSketchListByClassesId", 3, find);
		ListView list = (ListView) life.findViewById(R.id.list);
		((com.et.schcomm.widget.AutoLoadListView) list).onScroll(list, 0, 11, 11);
		// The last adapter item is the footer; once it no longer shows 正在加载, the load is done.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		waitFor(() -> !texts(footer).contains("正在加载"));
		// Still 10 rows: the scroll after the failed refresh shows the first page and not a
		// duplicate or a gap.
		assertEquals(10, rows(life).size());
	}

	@Test
	public void parentSeesAChildsFootprintDaysAndTheirSketches() throws Exception {
		View foot = page("parent", "足迹", FooterprintFragment.class);
		waitRows(foot, 2);
		assertEquals("2025-12-03 周末和小明一起去公园放风筝。", rows(foot).get(0));
		((Spinner) foot.findViewById(R.id.footerprint_spin)).setSelection(1);
		tap(foot, "搜索");
		waitFor(() -> rows(foot).equals(java.util.Arrays.asList("2025-12-02 小红在家里给妈妈讲了一个故事。")));
		((Spinner) foot.findViewById(R.id.footerprint_spin)).setSelection(0);
		tap(foot, "搜索");
		waitRows(foot, 2);
		// Row 1 opens a footprint day, whose sketches are listed with time and content.
		tap(foot, 1);
		FooterprintDetailActivity day = next(home, FooterprintDetailActivity.class);
		View entries = day.getWindow().getDecorView();
		waitRows(entries, 2);
		assertEquals("2025-12-01 15:30:00 小明在美术课上画了一只大熊猫。", rows(entries).get(0));
		tap(entries, 1);
		LifeAddActivity sketch = next(day, LifeAddActivity.class);
		assertEquals("小明今天学会了自己系鞋带。", ((EditText) sketch.findViewById(R.id.et_life_add_content)).getText().toString());
	}

	/** Loads the list's next page and checks that the list keeps its adapter (and so its place). */
	private void nextPageKeepsAdapter(View root, int rows) throws Exception {
		// Holding the adapter lets assertSame prove that the next page was appended to it rather
		// than a new adapter being set.
		AutoLoadListView list = (AutoLoadListView) root.findViewById(R.id.list);
		Object shown = list.getAdapter();
		list.onScroll(list, 0, 11, 11);
		waitRows(root, rows);
		assertSame(shown, list.getAdapter());
	}

	@Test
	public void footprintPagesAddToTheListTheyShow() throws Exception {
		for (int i = 0; i < 20; i++) { // ten more days for 刘小明, and ten more sketches on 2025-12-01
			JsonObject row = new JsonObject();
			row.addProperty("sendId", 4);
			row.addProperty("classesId", 1);
			row.addProperty("studentId", "1");
			row.addProperty("content", "第" + i + "条");
			// For example, i = 3 gives "2025-11-13 08:00:00" and i = 12 gives "2025-12-01
			// 02:00:00".
			row.addProperty("createTime", i < 10 ? "2025-11-1" + i + " 08:00:00" : "2025-12-01 0" + (i - 10) + ":00:00");
			server.db.insert("lifeSketches", "newId", row);
		}
		View foot = page("parent", "足迹", FooterprintFragment.class);
		// Ten of the days fill the first page; the next page brings 12 rows.
		waitRows(foot, 10);
		nextPageKeepsAdapter(foot, 12);
		tap(foot, 1);
		View entries = next(home, FooterprintDetailActivity.class).getWindow().getDecorView();
		waitRows(entries, 10);
		nextPageKeepsAdapter(entries, 12);
	}

	@Test
	public void bodyChecksOfAClassByNameAndDatesOrOfAChild() throws Exception {
		View health = page("teacher", "体检", HealthFragment.class);
		// The teacher's class fills a first page of 10 body checks.
		waitRows(health, 10);
		ListView list = (ListView) health.findViewById(R.id.list);
		((com.et.schcomm.widget.AutoLoadListView) list).onScroll(list, 0, 11, 11);
		waitRows(health, 12); // 10 + the last page, after which nothing more is asked
		assertEquals("刘小明 2025-12-01 身高： 112.0 体重： 20.1 头围： 49.9 胸围： 55 体检： 良好", rows(health).get(0));
		// Records the request count so the test can show that a scroll past the last page sends no
		// request.
		int calls = server.log.size();
		((com.et.schcomm.widget.AutoLoadListView) list).onScroll(list, 0, 13, 13);
		idle();
		assertEquals(calls, server.log.size());
		// The name filter with a three-month range leaves a single matching check.
		type(health, R.id.health_name_et, "朵朵");
		type(health, R.id.health_start_time_et, "2025-01-01");
		type(health, R.id.health_end_time_et, "2025-03-31");
		tap(health, "搜索");
		waitFor(() -> rows(health).equals(java.util.Arrays.asList("孙朵朵 2025-03-01 身高： 109.0 体重： 17.4 头围： 49.0 胸围： 52 体检： 偏瘦")));
		type(health, R.id.health_start_time_et, "2025-04-01");
		tap(health, "搜索");
		assertEquals("开始时间不能大于结束时间", toast());

		// Home is finished before the next sign-in so that page() builds a fresh one.
		home.finish();
		View child = page("parent", "体检", HealthFragment.class);
		// The parent's screen hides the name filter.
		assertEquals(View.GONE, child.findViewById(R.id.health_name_et).getVisibility());
		waitRows(child, 4);
		((Spinner) child.findViewById(R.id.health_spin)).setSelection(1);
		tap(child, "搜索");
		waitFor(() -> rows(child).size() == 4 && rows(child).get(0).startsWith("刘小红 "));
		for (String row : rows(child))
			assertTrue(row, row.startsWith("刘小红 "));
	}

	@Test
	public void morningChecksOfAClassOrAChildByDates() throws Exception {
		View check = page("teacher", "晨检", MorningCheckFragment.class);
		// The teacher's class shows 9 morning checks; one day narrows them to 3.
		waitRows(check, 9);
		type(check, R.id.morningcheck_start_time_et, "2025-12-02");
		type(check, R.id.morningcheck_end_time_et, "2025-12-02");
		tap(check, "搜索");
		waitRows(check, 3);
		assertTrue(rows(check).contains("刘小明 2025-12-02 08:05:00 体温： 37.6 观察： 有 卫生： 无 用药： 无"));
		assertTrue(rows(check).contains("陈果果 2025-12-02 08:05:00 体温： 36.5 观察： 无 卫生： 有 用药： 无"));

		home.finish();
		View child = page("parent", "晨检", MorningCheckFragment.class);
		waitRows(child, 3);
		((Spinner) child.findViewById(R.id.class_photo_spin)).setSelection(1);
		tap(child, "搜索");
		waitFor(() -> rows(child).size() == 3 && rows(child).get(0).startsWith("刘小红 2025-12-03"));
	}

	@Test
	public void aFailedRefreshStopsTheRefreshIndicator() throws Exception {
		waitRows(page("teacher", "晨检", MorningCheckFragment.class), 9);
		MorningCheckFragment check = (MorningCheckFragment) find(growup.getChildFragmentManager().getFragments(), MorningCheckFragment.class);
		// The indicator is turned on by hand, so only a failing onRefresh can show that it gets
		// turned off.
		server.services.reg("IHealthCareService", "findHealMedical", 9, c -> { throw new Exception("fault"); });
		check.swipe_container.setRefreshing(true);
		check.onRefresh();
		waitFor(() -> "网络连接失败".equals(toast()));
		assertFalse(check.swipe_container.isRefreshing());

		home.finish();
		waitRows(page("teacher", "足迹", FooterprintFragment.class), 3);
		FooterprintFragment foot = (FooterprintFragment) find(growup.getChildFragmentManager().getFragments(), FooterprintFragment.class);
		server.services.reg("FootprintServiceImpl", "findFootprintByStudentIdAndTime", -1, c -> { throw new Exception("fault"); });
		// Clears the earlier failure toast so that it cannot satisfy this wait.
		ShadowToast.reset();
		foot.swipe.setRefreshing(true);
		foot.onRefresh();
		waitFor(() -> "网络连接失败".equals(toast()));
		assertFalse(foot.swipe.isRefreshing());
	}

	@Test
	public void teacherFootprintsFollowTheChosenClass() throws Exception {
		View foot = page("teacher", "足迹", FooterprintFragment.class);
		waitRows(foot, 3);
		// Teacher rows put the child's name before the content, unlike the parent's rows.
		assertEquals("2025-12-03 刘小明：周末和小明一起去公园放风筝。", rows(foot).get(0));
		((Spinner) foot.findViewById(R.id.footerprint_spin)).setSelection(1);
		tap(foot, "搜索");
		waitFor(() -> rows(foot).equals(java.util.Arrays.asList("2025-12-02 刘小红：小红在家里给妈妈讲了一个故事。")));
	}

	@Test
	public void onlyTheAuthorMayEditOrDeleteASketch() throws Exception {
		View life = page("teacher2", "生活剪影", LifeFragment.class);
		waitRows(life, 4);
		assertTrue(shown(growup.getView(), "添加") == null); // only parents write sketches here
		tap(life, 0);
		LifeStudentActivity student = next(home, LifeStudentActivity.class);
		ListView list = (ListView) student.findViewById(R.id.list);
		waitRows(list, 3);
		// None of the three rows shows life_action to a user who did not write it.
		for (int i = 0; i < 3; i++)
			assertEquals(View.GONE, list.getAdapter().getView(i, null, list).findViewById(R.id.life_action).getVisibility());
		tap(list, 0);
		LifeAddActivity sketch = next(student, LifeAddActivity.class);
		assertTrue(shown(sketch.getWindow().getDecorView(), "添加") == null && shown(sketch.getWindow().getDecorView(), "提交") == null);
		// Each direct service call reports isSuccess false, and the table still has 5 rows, so
		// none changed storage.
		assertFalse(new JSONObject((String) call("LifeSketchServiceImpl", "modifyLifeSketchByNewIdAndUserIdLog", "teacher2", "3", "3", "x", "", "")[0]).getBoolean("isSuccess"));
		assertFalse(new JSONObject((String) call("LifeSketchServiceImpl", "deleteLifeSketchByNewIdAndUserIdLog", "teacher2", "3", "3")[0]).getBoolean("isSuccess"));
		assertFalse(new JSONObject((String) call("LifeSketchServiceImpl", "sendLifeSketchForStudentLog", "4", "parent", "3", "4", "1", "3", "x", "")[0]).getBoolean("isSuccess"));
		assertEquals(5, server.db.table("lifeSketches").size());
	}

	@Test
	public void aFailedUploadSendsNoSketch() throws Exception {
		signIn("parent");
		LifeAddActivity form = Robolectric.buildActivity(LifeAddActivity.class).setup().get();
		// With the upload servlet gone, the picture upload fails; the form must stay open and no
		// sketch row may be added.
		server.servlets.remove("LifeSketchUploadServlet");
		type(form.getWindow().getDecorView(), R.id.et_life_add_content, "运动会");
		pickPicture(form, 0xFF00FF00);
		tap(form.getWindow().getDecorView(), "提交");
		waitFor(() -> "操作失败,请重试".equals(toast()));
		assertFalse(form.isFinishing());
		assertEquals(5, server.db.table("lifeSketches").size());
	}
}
