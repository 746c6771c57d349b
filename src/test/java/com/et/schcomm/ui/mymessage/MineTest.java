/*
 * Robolectric tests for the Mine tab of HomeActivity and the screens it opens: profile, password
 * change, feedback, about and logout. They run against the test server database in AppTestCase.
 * Helpers open a pager tab, click a row and read the class of the started activity, type into
 * fields, and wait for the toast that a labelled button produces. Most tests check both what the
 * screen shows and the server row afterwards. forgetSession clears Session's static user so that a
 * second signIn within one test starts a fresh session.
 */
package com.et.schcomm.ui.mymessage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.et.schcomm.AppTestCase;
import com.et.schcomm.R;
import com.et.schcomm.ipcamera.BridgeService;
import com.et.schcomm.ipcamera.CameraListActivity;
import com.et.schcomm.ui.HomeActivity;
import com.et.schcomm.ui.LoginActivity;
import com.et.schcomm.ui.classes.ClassesFindMessageActivity;
import com.et.schcomm.ui.contact.ContactActivity;
import com.et.schcomm.ui.school.SchoolMasterEmailActivity;
import com.et.schcomm.ui.school.SchoolNewsActivity;
import com.et.schcomm.ui.school.TeacherNewsActivity;
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.SharedPreferencesHelper;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTestCase {
	/**
	 * Set by openTab and read by opens. It always holds the most recently built HomeActivity.
	 */
	private HomeActivity home;

	/**
	 * In these tests, tab index 4 is the Mine page and index 3 is the market page. Draining the
	 * looper lets the selected page fill its views before the test reads them.
	 */
	private void openTab(String user, int tab) throws Exception {
		signIn(user);
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(tab);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * getNextStartedActivity removes the intent from the queue. Successive calls therefore match
	 * successive clicks, and each row must start exactly one activity.
	 */
	private String opens(int row) {
		home.findViewById(row).performClick();
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * The toast record is reset first so that an earlier toast cannot end the wait. tap locates
	 * the button by its visible text within the window.
	 */
	private String toastAfter(Activity a, String button) throws Exception {
		ShadowToast.reset();
		tap(a.getWindow().getDecorView(), button);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private JsonObject user(String name) {
		return server.db.first("users", "userName", name);
	}

	/**
	 * Session.user is a private static field, so reflection sets it to null on the class itself
	 * (target null).
	 */
	private void forgetSession() throws Exception {
		Field f = Session.class.getDeclaredField("user");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void mineTabShowsTheUserAndOpensTheRowsTheMenusAllow() throws Exception {
		openTab("parent", 4);
		assertEquals("刘妈妈", text(home, R.id.tv_mymessage_username));
		assertEquals("家长", text(home, R.id.tv_mymessage_user_info));
		// A parent has no teacher-notice row, while a teacher does (checked at the end).
		assertEquals(View.GONE, home.findViewById(R.id.llyt_mymessage_teacher_notice).getVisibility());
		assertEquals(UserInfiActivity.class.getName(), opens(R.id.llyt_mymessage_student_class));
		assertEquals(ContactActivity.class.getName(), opens(R.id.llyt_mymessage_school_contact));
		assertEquals(SchoolMasterEmailActivity.class.getName(), opens(R.id.llyt_mymessage_master_email));
		assertEquals(SchoolNewsActivity.class.getName(), opens(R.id.llyt_mymessage_school_notice));
		assertEquals(ClassesFindMessageActivity.class.getName(), opens(R.id.llyt_mymessage_my_notice));
		assertEquals(ChangePasswordActivity.class.getName(), opens(R.id.llyt_mymessage_change_password));
		assertEquals(UserFeedbackActicity.class.getName(), opens(R.id.llyt_mymessage_user_feedback));
		assertEquals(AboutActivity.class.getName(), opens(R.id.llyt_mymessage_about));
		assertEquals(CameraListActivity.class.getName(), opens(R.id.llyt_mymessage_video));
		// The video row also starts BridgeService next to the camera list.
		assertEquals(BridgeService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());

		forgetSession();
		openTab("teacher", 4);
		assertEquals("老师", text(home, R.id.tv_mymessage_user_info));
		assertEquals(TeacherNewsActivity.class.getName(), opens(R.id.llyt_mymessage_teacher_notice));
	}

	@Test
	public void profileChangesAreStoredAndShowAfterSigningInAgain() throws Exception {
		signIn("teacher");
		UserInfiActivity a = Robolectric.buildActivity(UserInfiActivity.class).setup().get();
		assertEquals("爱每一个孩子", text(a, R.id.user_info_et_signature));
		// The profile fields are edited only after the header button labelled 添加 is tapped, in
		// every profile test here.
		tap(a.getWindow().getDecorView(), "添加");
		type(a, R.id.user_info_et_signature, "静待花开");
		type(a, R.id.user_info_et_realname, "李明老师");
		type(a, R.id.user_info_et_phone, "13912345678");
		type(a, R.id.user_info_et_email, "li.ming@example.com");
		// A text-only change reports 修改成功 and writes the new realname into the server's users row.
		assertEquals("修改成功", toastAfter(a, "提交"));
		assertEquals("李明老师", user("teacher").get("realname").getAsString());

		forgetSession();
		// Signing in again reloads the profile from the server, so the new screen shows the stored
		// values rather than anything kept in memory.
		signIn("teacher");
		UserInfiActivity again = Robolectric.buildActivity(UserInfiActivity.class).setup().get();
		assertEquals("静待花开", text(again, R.id.user_info_et_signature));
		assertEquals("李明老师", text(again, R.id.user_info_et_realname));
		assertEquals("13912345678", text(again, R.id.user_info_et_phone));
		assertEquals("li.ming@example.com", text(again, R.id.user_info_et_email));
	}

	@Test
	public void aNewPhotoGoesUpAndShowsOnTheMineTab() throws Exception {
		signIn("parent");
		UserInfiActivity a = Robolectric.buildActivity(UserInfiActivity.class).setup().get();
		tap(a.getWindow().getDecorView(), "添加");
		type(a, R.id.user_info_et_signature, "孩子的成长我们一起见证");
		a.findViewById(R.id.user_info_photo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Choosing the album entry in the photo dialog starts a GET_CONTENT request for a result.
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册中选取");
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File jpg = File.createTempFile("face", ".jpg");
		// The file is seven bytes long, which the size check on the uploaded copy later relies on.
		Files.write(jpg.toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 });
		Uri uri = Uri.parse("content://com.example.gallery/pictures/7");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][] { { jpg.getPath() } });
		// The content resolver returns a cursor whose DATA column holds the temp file path. The
		// activity can then turn the gallery Uri into a readable file.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, cursor);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// With a new photo, the submit reports 更新成功 instead of 修改成功.
		assertEquals("更新成功", toastAfter(a, "提交"));
		String photo = user("parent").get("userPhoto").getAsString();
		// The server stores the upload under upload/image/ with a .jpg name. Its length of 7
		// matches the bytes written, and Session picks up the same path.
		assertTrue(photo.startsWith("upload/image/") && photo.endsWith(".jpg"));
		assertEquals(7, server.file(photo).length());
		assertEquals(photo, Session.getUser().getUserPhoto());
		assertEquals("孩子的成长我们一起见证", user("parent").get("signature").getAsString());

		// The log is cleared so that the wait below can only succeed if the newly built Mine tab
		// requests the new photo path from the server.
		server.log.clear();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(4);
		waitFor(() -> server.log.contains("GET /" + photo));
	}

	@Test
	public void profileChecksStopTheSubmit() throws Exception {
		signIn("master");
		UserInfiActivity a = Robolectric.buildActivity(UserInfiActivity.class).setup().get();
		tap(a.getWindow().getDecorView(), "添加");
		// Each fix uncovers the next check, so validation runs in this order and stops at the
		// first failure: no changes, email, phone (ten digits here), realname, signature.
		assertEquals("请修改信息", toastAfter(a, "提交"));
		type(a, R.id.user_info_et_email, "master.example.com");
		assertEquals("请输入正确的邮箱", toastAfter(a, "提交"));
		type(a, R.id.user_info_et_phone, "1380000000");
		assertEquals("请输入正确的手机号", toastAfter(a, "提交"));
		// A name made only of a space counts as missing.
		type(a, R.id.user_info_et_realname, " ");
		assertEquals("请输入真实姓名", toastAfter(a, "提交"));
		type(a, R.id.user_info_et_signature, "");
		assertEquals("请输入签名", toastAfter(a, "提交"));
		// No request reached the update servlet, and the stored realname is unchanged.
		assertFalse(server.log.toString().contains("PersonalInfoUpdateServlet"));
		assertEquals("王园长", user("master").get("realname").getAsString());
	}

	@Test
	public void passwordChangeReturnsToLoginWhereOnlyTheNewOneSignsIn() throws Exception {
		signIn("teacher");
		ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		// The username field is prefilled from the session.
		assertEquals("teacher", text(a, R.id.et_username));
		type(a, R.id.et_old_password, "123456");
		type(a, R.id.et_new_password, "654321");
		type(a, R.id.et_new_confirm_password, "654321");
		assertEquals("修改密码成功！", toastAfter(a, "确认修改"));
		// A successful change finishes the screen, opens LoginActivity and stores the new password
		// on the server. Signing in works only with the new one.
		assertTrue(a.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("654321", user("teacher").get("password").getAsString());
		assertEquals(Boolean.TRUE, login("teacher", "654321"));
		assertEquals(Boolean.FALSE, login("teacher", "123456"));
	}

	@Test
	public void theServerRefusesAnOldPasswordThatIsNoLongerTheStoredOne() throws Exception {
		signIn("teacher");
		// changed meanwhile on another device: this session still holds 123456
		user("teacher").addProperty("password", "222222");
		ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		type(a, R.id.et_old_password, "123456");
		type(a, R.id.et_new_password, "654321");
		type(a, R.id.et_new_confirm_password, "654321");
		// The old password in the session no longer matches the server, so the server refuses. The
		// screen stays open and the stored password keeps its value.
		assertEquals("修改密码失败！", toastAfter(a, "确认修改"));
		assertFalse(a.isFinishing());
		assertEquals("222222", user("teacher").get("password").getAsString());
	}

	private Boolean login(String name, String password) throws Exception {
		// The login_success flag is cleared first. Finishing LoginActivity then counts as a
		// successful sign-in, and a toast without finishing counts as a refusal.
		SharedPreferencesHelper.get().edit().putBoolean("login_success", false).commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_username, name);
		type(login, R.id.et_password, password);
		ShadowToast.reset();
		login.findViewById(R.id.btn_login).performClick();
		// The wait ends on either outcome, and the returned value tells which one it was.
		waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return login.isFinishing();
	}

	@Test
	public void passwordChecks() throws Exception {
		signIn("teacher");
		ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		// The checks run in this order: old, new and confirm fields must be non-empty, then the
		// two new entries must match, then the old password must be correct.
		assertEquals("旧密码不能为空", toastAfter(a, "确认修改"));
		type(a, R.id.et_old_password, "111111");
		assertEquals("新密码不能为空", toastAfter(a, "确认修改"));
		type(a, R.id.et_new_password, "654321");
		assertEquals("确认密码不能为空", toastAfter(a, "确认修改"));
		type(a, R.id.et_new_confirm_password, "654320");
		assertEquals("两次输入的密码不一致", toastAfter(a, "确认修改"));
		type(a, R.id.et_new_confirm_password, "654321");
		assertEquals("原密码不正确！", toastAfter(a, "确认修改"));
		assertFalse(a.isFinishing());
		// None of the refused attempts changed the stored password.
		assertEquals("123456", user("teacher").get("password").getAsString());
	}

	@Test
	public void feedbackIsStoredAndEmptyFieldsAreRefused() throws Exception {
		signIn("parent");
		UserFeedbackActicity a = Robolectric.buildActivity(UserFeedbackActicity.class).setup().get();
		assertEquals("反馈标题不能为空", toastAfter(a, "提交"));
		type(a, R.id.title_et, "建议");
		assertEquals("反馈信息不能为空", toastAfter(a, "提交"));
		// A refused submit writes no suggestion row.
		assertTrue(server.db.table("suggestions").isEmpty());
		type(a, R.id.content_et, "希望增加午睡照片");
		assertEquals("反馈信息成功！", toastAfter(a, "提交"));
		// The stored row is found by the parent's userId and carries the title and content. The
		// server log records the sender's user name.
		JsonObject row = server.db.first("suggestions", "userId", 4);
		assertEquals("建议", row.get("title").getAsString());
		assertEquals("希望增加午睡照片", row.get("content").getAsString());
		assertTrue(server.log.toString().contains("suggestion from parent: 建议 / 希望增加午睡照片"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void aboutShowsNameAndVersionAndMarketItsProducts() throws Exception {
		signIn("parent");
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The about screen shows the app name and the version text. The market tab lists four
		// products, with prices written to two decimals.
		assertTrue(shown(about.getWindow().getDecorView(), "家校通") != null);
		assertEquals("版本 1.0", text(about, R.id.about_version_tv));
		openTab("parent", 3);
		GridView grid = (GridView) home.findViewById(R.id.market_gridView_pro);
		assertEquals(4, grid.getAdapter().getCount());
		View item = grid.getAdapter().getView(0, null, grid);
		assertEquals("69.00", ((TextView) item.findViewById(R.id.market_grid_item_money)).getText().toString());
	}

	@Test
	public void logoutAsksFirstThenTheNextStartShowsLogin() throws Exception {
		openTab("parent", 4);
		home.findViewById(R.id.btn_mymessage_cancel).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认注销该账号？", shadowOf(ask).getMessage().toString());
		// The negative button closes the confirmation and keeps HomeActivity running.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing() || home.isFinishing());
		home.findViewById(R.id.btn_mymessage_cancel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button finishes HomeActivity and opens LoginActivity.
		assertTrue(home.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// A later launcher start of LoginActivity stays open instead of finishing, so the
		// remembered login was cleared by logging out.
		LoginActivity start = Robolectric.buildActivity(LoginActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		assertFalse(start.isFinishing());
	}
}
