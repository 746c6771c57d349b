/*
 * Exercises LoginActivity against the test server. The tests cover a good sign-in that opens Home
 * and records the session, each refused attempt with its toast, and the remember-me fields
 * restored after logging out from Home. They also cover a saved login that skips the form, signs
 * in again from Home and sends the user back when the stored password no longer works.
 */
package com.et.schcomm.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.et.schcomm.AppTestCase;
import com.et.schcomm.R;
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestCase {

	private LoginActivity login(String name, String password) throws Exception {
		// A toast from an earlier attempt in the same test would end the wait at once, so toasts
		// are cleared first.
		ShadowToast.reset();
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.et_username.setText(name);
		activity.et_password.setText(password);
		activity.btn_login.performClick();
		// Either outcome ends the wait: a refusal or error shows a toast, and a success finishes
		// the activity.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null || activity.isFinishing());
		return activity;
	}

	/** The latest alert that is not a loading dialog (Home's pages show those while they load). */
	private static AlertDialog alert() {
		AlertDialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// ProgressDialog extends AlertDialog, hence the explicit exclusion.
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) found = (AlertDialog) d;
		}
		return found;
	}

	@Test
	public void signsInAndOpensHome() throws Exception {
		LoginActivity activity = login("teacher", "123456");
		assertTrue(activity.isFinishing());
		assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("teacher", Session.getUser().getUserName());
		// login_success is what a later start reads to skip the form.
		assertTrue(SharedPreferencesHelper.get().getBoolean("login_success", false));
	}

	@Test
	public void refusedSignIns() throws Exception {
		LoginActivity wrong = login("teacher", "654321");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// A wrong password empties both fields and keeps the screen open.
		assertEquals("", wrong.et_username.getText().toString());
		assertEquals("", wrong.et_password.getText().toString());
		assertFalse(wrong.isFinishing());
		// Each empty field is refused with its own toast.
		login("", "123456");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		login("teacher", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		server.stop();
		login("teacher", "123456");
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rememberedFieldsComeBackAfterLogout() throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.cb_remeberme.setChecked(true);
		activity.et_username.setText("parent");
		activity.et_password.setText("123456");
		activity.btn_login.performClick();
		waitFor(activity::isFinishing);
		shadowOf(activity).getNextStartedActivity();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(4);
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.btn_mymessage_cancel).performClick();
		// Confirming the logout dialog starts LoginActivity with the intent used below.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		// Coming from logout, the form stays open instead of going to Home, and the remembered
		// name and password are filled in.
		assertFalse(again.isFinishing());
		assertEquals("parent", again.et_username.getText().toString());
		assertEquals("123456", again.et_password.getText().toString());
	}

	@Test
	public void savedLoginGoesStraightHomeAndSignsInAgain() throws Exception {
		signIn("teacher");
		Field user = Session.class.getDeclaredField("user");
		user.setAccessible(true);
		// Clearing the cached user mimics a new process, so only the saved login remains.
		user.set(null, null);
		LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(start.isFinishing());
		Intent next = shadowOf(start).getNextStartedActivity();
		// Home receives isAutoLoad and, as the log check below shows, signs in again with the
		// stored name and password.
		assertTrue(next.getBooleanExtra("isAutoLoad", false));
		server.log.clear();
		// Resetting the teacher's password on the server makes the stored 123456 wrong before Home
		// signs in.
		call("RetrievePwdServiceImpl", "retrievePassword", "teacher");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		waitFor(() -> alert() != null);
		// The log was cleared just before the reset, so this userLogin line comes from Home's
		// automatic sign-in.
		assertTrue(server.log.toString().contains("userLogin[teacher, 123456]"));
		AlertDialog dialog = alert();
		assertEquals("密码已经修改，请重新登陆", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertFalse(SharedPreferencesHelper.get().getBoolean("login_success", false));
		// Confirming the dialog drops the saved login flag and the stored user text, so the next
		// start shows the form.
		assertNull(SharedPreferencesHelper.get().getString("userAllMessage", null));
	}
}
