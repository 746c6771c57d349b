/*
 * Robolectric tests that drive the School tab's screens: the introduction web view, the album grid
 * with its add, rename and delete dialogs, the photo grid with gallery picks, uploads and praises,
 * and the daily food list with its write screen and paging. Each test opens screens through the
 * base class's helpers, taps views by their label, waits for the asynchronous work to land, then
 * checks both what is drawn (adapter items, freshly built cells, toasts) and the rows in server.db
 * or the calls in server.log. Results from screens started for a result are not delivered on their
 * own. The tests hand them back with receiveResult, so the order of peeking at, taking and
 * answering those intents matters. The private helpers at the end hold the steps shared by several
 * tests.
 */
package com.et.schcomm.ui.school;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.et.schcomm.AppTestCase;
import com.et.schcomm.R;
import com.et.schcomm.config.Settings;
import com.et.schcomm.model.Accessory;
import com.et.schcomm.model.SchoolPic;
import com.et.schcomm.utils.imagebrowse.ImageLoadViewPagerActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Db;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The School tab's introduction, albums and photos, and daily food, against the stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SchoolScreensTest extends AppTestCase {

	@Test
	public void introductionShowsTheSchoolsTextOrTheServersMessage() throws Exception {
		Intent intent = fromSchoolTab("parent", "学校介绍");
		SchoolIntroduceActivity shown = open(SchoolIntroduceActivity.class, intent);
		// Loading the text is asynchronous, so the test waits until the web view has received data
		// before comparing it with the seeded school's introduce field.
		waitFor(() -> shadowOf(shown.webView).getLastLoadDataWithBaseURL() != null);
		JsonObject school = server.db.first("schools", "schoolId", 1);
		assertEquals(Db.str(school, "introduce"), shadowOf(shown.webView).getLastLoadDataWithBaseURL().data);
		// Dropping the field from the seeded record makes the second open, with the same intent,
		// find no introduction; it must toast and load nothing.
		school.remove("introduce");
		SchoolIntroduceActivity none = open(SchoolIntroduceActivity.class, intent);
		waitFor(() -> ShadowToast.showedToast("学校暂无介绍"));
		assertNull(shadowOf(none.webView).getLastLoadDataWithBaseURL());
	}

	@Test
	public void masterAddsRenamesAndDeletesAlbums() throws Exception {
		SchoolPhotoActivity a = open(SchoolPhotoActivity.class, fromSchoolTab("master", "学校相册"));
		waitFor(() -> a.gridview.getAdapter().getCount() == 1);
		tap(a.headView, "添加");
		Dialog name = ShadowDialog.getLatestDialog();
		EditText edit = (EditText) shown(name.getWindow().getDecorView(), EditText.class);
		edit.setText("园所风景");
		tap(name.getWindow().getDecorView(), "确定");
		// The name typed first is the one the test expects the seeded album to carry, so the
		// dialog must refuse it and stay open for another try.
		waitFor(() -> ShadowToast.showedToast("相册名称已存在"));
		assertTrue(name.isShowing());
		edit.setText("春游");
		tap(name.getWindow().getDecorView(), "确定");
		waitFor(() -> a.gridview.getAdapter().getCount() == 2);
		assertFalse(name.isShowing());
		// The new album is drawn at position 0, ahead of the seeded one.
		assertEquals("春游", album(a, 0).getAlbumDesc());

		a.gridview.performItemClick(null, 0, 0);
		inDialog("修改相册");
		Dialog rename = ShadowDialog.getLatestDialog();
		edit = (EditText) shown(rename.getWindow().getDecorView(), EditText.class);
		assertEquals("春游", edit.getText().toString());
		edit.setText("秋游");
		tap(rename.getWindow().getDecorView(), "确定");
		waitFor(() -> !rename.isShowing());
		assertEquals("秋游", album(a, 0).getAlbumDesc());
		assertEquals("秋游", Db.str(server.db.first("albums", "albumId", album(a, 0).getAlbumId()), "albumDesc"));

		// Position 1 now holds the seeded album, albumId 1, because the new album went first.
		a.gridview.performItemClick(null, 1, 1);
		inDialog("删除相册");
		inDialog("确认");
		waitFor(() -> a.gridview.getAdapter().getCount() == 1);
		assertEquals("秋游", album(a, 0).getAlbumDesc());
		assertNull(server.db.first("albums", "albumId", 1));
		// Deleting the album must also remove its photos, not just the album row.
		assertTrue(server.db.find("photos", "albumId", 1).isEmpty());
	}

	@Test
	public void masterAddsTwoPicturesDeletesOneAndTheAlbumShowsTheNewCover() throws Exception {
		SchoolPhotoActivity albums = open(SchoolPhotoActivity.class, fromSchoolTab("master", "学校相册"));
		waitFor(() -> albums.gridview.getAdapter().getCount() == 1);
		albums.gridview.performItemClick(null, 0, 0);
		inDialog("查看相片");
		IntentForResult view = shadowOf(albums).getNextStartedActivityForResult();
		SchoolPhotoDetailActivity d = detail(view.intent);
		GridView grid = grid(d);

		// Tapping the photo at position 1 must open the full-screen pager with page 1, the tapped
		// position.
		cell(grid, 1).findViewById(R.id.widget_accessory_grid_item_iv).performClick();
		Intent full = shadowOf(d).getNextStartedActivity();
		assertEquals(ImageLoadViewPagerActivity.class.getName(), full.getComponent().getClassName());
		assertEquals(1, full.getIntExtra("page", -1));
		open(ImageLoadViewPagerActivity.class, full);

		tap(d.headView, "添加");
		// Two tiny JPEGs of different colours, so each upload's bytes can be matched to its file.
		File[] pictures = { picture("a.jpg", Color.RED), picture("b.jpg", Color.BLUE) };
		for (File f : pictures)
			pick(d, grid, f);
		tap(d.headView, "提交");
		waitFor(() -> ShadowToast.showedToast("操作成功"));
		List<JsonObject> photos = server.db.find("photos", "albumId", 1);
		// Two seeded photos plus the two just added give 4 rows, and the added ones are rows 2 and
		// 3.
		assertEquals(4, photos.size());
		for (int i = 0; i < 2; i++) {
			String url = Db.str(photos.get(2 + i), "photoUrl");
			assertArrayEquals(Files.readAllBytes(pictures[i].toPath()), Files.readAllBytes(server.file(url).toPath()));
			// The stored path must also be served over HTTP from the endpoint base.
			assertEquals(200, status(Settings.getWSEndPointPro() + "/" + url));
		}
		View added = cell(grid, 2);
		assertEquals(View.VISIBLE, added.findViewById(R.id.widget_accessory_grid_item_bottom_iv).getVisibility());
		// A freshly added photo starts with a praise count of 0.
		assertEquals("0", text(added, R.id.widget_accessory_grid_item_good_tv));

		tap(d.headView, "添加");
		cell(grid, 3).findViewById(R.id.widget_accessory_grid_item_iv).performClick();
		inDialog("删除");
		tap(d.headView, "提交");
		waitFor(() -> ShadowToast.showedToast("修改成功！"));
		// The photo removed through cell 3 in edit mode is expected to be the first of the two
		// added.
		assertNull(server.db.first("photos", "photoId", Db.str(photos.get(2), "photoId")));

		tap(d.headView, "返回");
		// Robolectric does not deliver results, so the detail screen's result is handed back to
		// the album list, which must then reload the cover.
		shadowOf(albums).receiveResult(view.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		String cover = Db.str(photos.get(3), "photoUrl");
		// With the first added photo gone, the cover is expected to become the remaining added
		// one.
		waitFor(() -> cover.equals(album(albums, 0).getFirstPic()));
		assertEquals(200, status(Settings.getWSEndPointPro() + "/" + cover));
	}

	@Test
	public void parentPraisesAPhotoAsHisAndTakesItBack() throws Exception {
		signIn("parent");
		GridView grid = grid(detail(album1(false)));
		View first = cell(grid, 1);
		assertEquals("0", text(first, R.id.widget_accessory_grid_item_good_tv));
		first.findViewById(R.id.widget_accessory_grid_item_good_lly).performClick();
		// The count changes on screen at once; the praise row in the database is only awaited
		// afterwards.
		assertEquals("1", text(first, R.id.widget_accessory_grid_item_good_tv));
		// Photo 1 and user 4 are the ids this test expects the tapped cell and the signed-in
		// parent to have.
		waitFor(() -> praised(1, 4));

		signIn("master");
		Accessory seen = (Accessory) grid(detail(album1(false))).getAdapter().getItem(1);
		assertEquals(1, seen.getPraiseCount());
		// Another user sees the count of 1, but the flag for their own praise stays false.
		assertFalse(seen.isPraiseFlag());

		signIn("parent");
		grid = grid(detail(album1(false)));
		assertTrue(((Accessory) grid.getAdapter().getItem(1)).isPraiseFlag());
		View again = cell(grid, 1);
		again.findViewById(R.id.widget_accessory_grid_item_good_lly).performClick();
		assertEquals("0", text(again, R.id.widget_accessory_grid_item_good_tv));
		// A second tap by the same parent must take the praise back, dropping the count to 0 and
		// removing the row.
		waitFor(() -> !praised(1, 4));
	}

	@Test
	public void aReloadedAlbumPraisesThePhotoNowAtThatPlace() throws Exception {
		signIn("master");
		SchoolPhotoDetailActivity d = detail(album1(false));
		GridView grid = grid(d);
		cell(grid, 0);
		// Cells at positions 0 and 1 are built before the refresh, so the adapter has already
		// drawn both old photos.
		cell(grid, 1);
		// another user adds a photo: after a refresh it comes first and the praised photo 2 moves on
		server.db.insert("photos", "photoId", server.db.first("photos", "photoId", 1).deepCopy());
		d.onRefresh();
		waitFor(() -> grid.getAdapter().getCount() == 3);
		View added = cell(grid, 0);
		added.findViewById(R.id.widget_accessory_grid_item_good_lly).performClick();
		assertEquals("1", text(added, R.id.widget_accessory_grid_item_good_tv));
		// The praise must go to the photo now at position 0, id 3, for user 1, not to the photo
		// that was there before the refresh.
		waitFor(() -> praised(3, 1));
	}

	@Test
	public void masterAddsEditsAndDeletesTheFoodOfADayAndPagesOn() throws Exception {
		SchoolDailyFoodActivity list = open(SchoolDailyFoodActivity.class, fromSchoolTab("master", "每日食谱"));
		waitFor(() -> list.mAdapter.getCount() == 10);
		tap(list.headerview, "添加");
		SchoolDailyFoodWriteActivity w = write(list).get();
		w.et_school_dailyfood_write_time.performClick();
		LinearLayout pop = (LinearLayout) w.pwTime.getContentView();
		((DatePicker) pop.getChildAt(1)).updateDate(2027, 0, 4);
		pop.getChildAt(0).performClick();
		w.et_school_dailyfood_write_content.setText("早餐：燕麦粥；午餐：米饭、糖醋排骨");
		submit(list, w);
		// The new day is drawn as row 0, with the date followed by its weekday.
		waitFor(() -> row(list, 0).equals(Arrays.asList("2027-01-04星期一", "早餐：燕麦粥；午餐：米饭、糖醋排骨")));

		list.list.performItemClick(null, 0, 0);
		inDialog("修改");
		w = write(list).get();
		assertEquals("2027-01-04星期一", w.et_school_dailyfood_write_time.getText().toString());
		w.et_school_dailyfood_write_content.setText("早餐：牛奶、鸡蛋；午餐：米饭、可乐鸡翅");
		submit(list, w);
		waitFor(() -> row(list, 0).get(1).equals("早餐：牛奶、鸡蛋；午餐：米饭、可乐鸡翅"));
		assertEquals("2026-12-12星期六", row(list, 1).get(0));
		// Editing updates the existing row for that date instead of adding a second one.
		assertEquals(1, server.db.find("dailyFoods", "foodDate", "2027-01-04").size());

		list.list.performItemClick(null, 0, 0);
		inDialog("删除");
		inDialog("确认");
		waitFor(() -> row(list, 0).get(0).equals("2026-12-12星期六"));
		assertTrue(server.db.find("dailyFoods", "foodDate", "2027-01-04").isEmpty());

		// An empty intent is enough here because the master stays signed in from the earlier
		// steps.
		SchoolDailyFoodActivity paged = open(SchoolDailyFoodActivity.class, new Intent());
		waitFor(() -> paged.mAdapter.getCount() == 10);
		int before = calls("findDailyFood");
		scrollToEnd(paged);
		// Scrolling to the end fetches one more page of 2 rows, for 12 in all, with 2026-12-01
		// last.
		waitFor(() -> paged.mAdapter.getCount() == 12);
		assertEquals("2026-12-01星期二", row(paged, 11).get(0));
		scrollToEnd(paged);
		assertEquals(12, paged.mAdapter.getCount());
		// A second scroll to the end must not call findDailyFood again once all rows are loaded.
		assertEquals(before + 1, calls("findDailyFood"));
	}

	@Test
	public void editsToADaysFoodOutlastAPauseAndResume() throws Exception {
		SchoolDailyFoodActivity list = open(SchoolDailyFoodActivity.class, fromSchoolTab("master", "每日食谱"));
		waitFor(() -> list.mAdapter.getCount() == 10);
		list.list.performItemClick(null, 0, 0);
		inDialog("修改");
		ActivityController<SchoolDailyFoodWriteActivity> c = write(list);
		SchoolDailyFoodWriteActivity w = c.get();
		assertEquals(row(list, 0).get(0), w.et_school_dailyfood_write_time.getText().toString());
		w.et_school_dailyfood_write_content.setText("午餐：饺子");
		// Taking the write screen through a full pause, stop, restart, start and resume cycle must
		// keep the typed text and the chosen date.
		c.pause().stop().restart().start().resume();
		assertEquals("午餐：饺子", w.et_school_dailyfood_write_content.getText().toString());
		assertEquals(row(list, 0).get(0), w.et_school_dailyfood_write_time.getText().toString());
	}

	@Test
	public void parentSeesAlbumsPhotosAndFoodButChangesNothing() throws Exception {
		SchoolPhotoActivity a = open(SchoolPhotoActivity.class, fromSchoolTab("parent", "学校相册"));
		waitFor(() -> a.gridview.getAdapter().getCount() == 1);
		assertNull(shown(a.headView, "添加"));
		a.gridview.performItemClick(null, 0, 0);
		// Idle lets the sheet opened by the click show before it is read as the latest dialog.
		idle();
		View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNull(shown(sheet, "修改相册"));
		assertNull(shown(sheet, "删除相册"));
		inDialog("查看相片");
		assertNull(shown(detail(shadowOf(a).getNextStartedActivityForResult().intent).headView, "添加"));

		SchoolDailyFoodActivity food = open(SchoolDailyFoodActivity.class, new Intent());
		waitFor(() -> food.mAdapter.getCount() == 10);
		assertNull(shown(food.headerview, "添加"));
		Dialog before = ShadowDialog.getLatestDialog();
		food.list.performItemClick(null, 0, 0);
		idle();
		// Tapping a food row as a parent opens no new dialog, so the latest dialog is still the
		// one from before.
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void photoSubmitsWithNothingChangedOrIntoAGoneAlbumKeepTheData() throws Exception {
		signIn("master");
		SchoolPhotoDetailActivity d = detail(album1(true));
		GridView grid = grid(d);
		tap(d.headView, "添加");
		tap(d.headView, "提交");
		// Submitting with nothing picked only toasts, and the 添加 button must be shown again.
		assertTrue(ShadowToast.showedToast("未对相片修改"));
		assertNotNull(shown(d.headView, "添加"));

		tap(d.headView, "添加");
		pick(d, grid, picture("c.jpg", Color.GREEN));
		// Album 1 is deleted on the server behind the open screen, so the next submit targets an
		// album that is gone.
		call("AlbumServiceImpl", "deleteAlbumLog", 1, "master", "school", "1", "");
		tap(d.headView, "提交");
		waitFor(() -> ShadowToast.showedToast("操作失败,请重试"));
		assertTrue(server.db.table("photos").isEmpty());
		// The failed submit must leave no photo rows and no stored files.
		assertEquals(0, server.filesDir.listFiles().length);
	}

	@Test
	public void foodWithoutDateOrTextIsNotSent() throws Exception {
		signIn("master");
		SchoolDailyFoodWriteActivity w = open(SchoolDailyFoodWriteActivity.class, new Intent());
		// keys typed at the date field do not reach it: only the date pop-up fills it
		w.et_school_dailyfood_write_time.requestFocus();
		for (int key : new int[] { KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_7 }) {
			w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		w.et_school_dailyfood_write_content.setText("午餐：面条");
		tap(w.headview, "提交");
		// The keys never reached the date field, so it is still empty and the date check fires
		// first.
		assertTrue(ShadowToast.showedToast("请选择日期"));
		w.et_school_dailyfood_write_time.setText("2027-01-05星期二");
		w.et_school_dailyfood_write_content.setText("");
		tap(w.headview, "提交");
		assertTrue(ShadowToast.showedToast("请输入食谱内容"));
		assertFalse(w.isFinishing());
		// Neither check may close the screen or reach addDailyFoodLog.
		assertEquals(0, calls("addDailyFoodLog"));
	}

	// ---- helpers ----

	/** Signs in, opens Home on the School tab and taps the tile: the intent it starts. */
	private Intent fromSchoolTab(String user, String tile) throws Exception {
		return fromTile(user, 0, R.id.gv_school, tile);
	}

	/** Taps a button of the dialog or sheet shown last. */
	private void inDialog(String text) {
		// Idle first, so a dialog posted by the click just before is shown when the latest dialog
		// is read.
		idle();
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	private static SchoolPic album(SchoolPhotoActivity a, int i) {
		return (SchoolPic) a.gridview.getAdapter().getItem(i);
	}

	private static View cell(GridView grid, int i) {
		// Passing null as the recycled view builds a new cell, drawn from the adapter's current
		// data for that position.
		return grid.getAdapter().getView(i, null, grid);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The extras SchoolPhotoActivity opens the seeded album 1 with. */
	private static Intent album1(boolean modify) {
		return new Intent().putExtra("id", 1).putExtra("modify", modify);
	}

	/** The photo screen, once album 1's two seeded photos show. */
	private SchoolPhotoDetailActivity detail(Intent intent) throws Exception {
		SchoolPhotoDetailActivity d = open(SchoolPhotoDetailActivity.class, intent);
		waitFor(() -> grid(d).getAdapter().getCount() == 2);
		return d;
	}

	private static GridView grid(SchoolPhotoDetailActivity d) {
		// The photo grid is the first child of aView.
		return (GridView) d.aView.getChildAt(0);
	}

	private boolean praised(int photo, int user) {
		// True when a praise row matches both the photo id and the user id.
		return !server.db.find("photoPraises", r -> Db.num(r, "photoId") == photo && Db.num(r, "userId") == user).isEmpty();
	}

	/** A small real JPEG in the app's cache dir. */
	private static File picture(String name, int color) throws Exception {
		// NATIVE graphics mode makes the 40x30 single-colour bitmap compress to real JPEG bytes at
		// quality 80.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (OutputStream o = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 80, o);
		}
		return f;
	}

	/** Add tile → 从相册中选取 → the gallery answers with the file, as Android hands it back. */
	private void pick(SchoolPhotoDetailActivity d, GridView grid, File f) {
		// The add tile sits at position 0 of the grid once the screen is in add mode.
		cell(grid, 0).findViewById(R.id.widget_accessory_grid_item_add_iv).performClick();
		inDialog("从相册中选取");
		IntentForResult gallery = shadowOf(d).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// Answers the gallery request with RESULT_OK and a file Uri, as a gallery app returns a
		// picked file.
		shadowOf(d).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	private static int status(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			return c.getResponseCode();
		} finally {
			// Disconnects in finally, so the connection is closed even when reading the code
			// throws.
			c.disconnect();
		}
	}

	/** The write screen the list started for a result. */
	private ActivityController<SchoolDailyFoodWriteActivity> write(SchoolDailyFoodActivity list) {
		// Peek leaves the started intent queued, so submit can later take it with
		// getNextStartedActivityForResult and answer the matching request; setup runs the screen
		// up to resumed.
		return Robolectric.buildActivity(SchoolDailyFoodWriteActivity.class, shadowOf(list).peekNextStartedActivityForResult().intent).setup();
	}

	/** Submits the write screen and hands its result back to the list. */
	private void submit(SchoolDailyFoodActivity list, SchoolDailyFoodWriteActivity w) throws Exception {
		// The request is taken before submitting, so the result can be paired with it once the
		// screen finishes.
		IntentForResult r = shadowOf(list).getNextStartedActivityForResult();
		tap(w.headview, "提交");
		// The result code and intent are only final once the write screen is finishing.
		waitFor(w::isFinishing);
		shadowOf(list).receiveResult(r.intent, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
	}

	/** Date and text of a row as the list draws them. */
	private static List<String> row(SchoolDailyFoodActivity list, int i) {
		if (i >= list.mAdapter.getCount()) {
			// Past the end it returns two empty strings, so the waiting lambdas can compare a row
			// before it exists without throwing.
			return Arrays.asList("", "");
		}
		View v = list.mAdapter.getView(i, null, list.list);
		return Arrays.asList(text(v, R.id.tv_meal_time), text(v, R.id.tv_meal_content));
	}

	private void scrollToEnd(SchoolDailyFoodActivity list) {
		list.list.setSelection(list.list.getCount() - 1);
		// Idle lets the list react to the new selection, where reaching the last item is what
		// triggers the next page.
		idle();
	}

	private int calls(String method) {
		int n = 0;
		// Iterates over a copy of server.log; for example, a line starting with "call " that
		// contains ".findDailyFood[" counts once for findDailyFood.
		for (String line : new ArrayList<String>(server.log))
			if (line.startsWith("call ") && line.contains("." + method + "["))
				n++;
		return n;
	}
}
