/*
 * Drives the password-reset screen. submit types a name, presses the button and waits for the
 * first toast. Each test then checks that toast, whether the screen closed and what the server
 * recorded.
 */
package com.et.schcomm.ui;

import com.et.schcomm.AppTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CodeActivityTest extends AppTestCase {

	private CodeActivity submit(String name) throws Exception {
		final CodeActivity activity = Robolectric.buildActivity(CodeActivity.class).setup().get();
		activity.username.setText(name);
		activity.submit.performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return activity;
	}

	private boolean login(String name, String password) throws Exception {
		Object[] reply = call("LoginServiceImpl", "userLogin", name, password);
		return new JSONObject((String) reply[0]).getBoolean("isSuccess");
	}

	@Test
	public void resetsThePasswordOfAKnownUser() throws Exception {
		// The surrounding spaces must be dropped before sending, since the server log and the
		// later logins use the bare name.
		CodeActivity activity = submit(" teacher ");
		assertEquals("重置密码成功，请到邮箱去修改！", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		// The server logs the generated password; afterwards the old password is refused and the
		// logged one is accepted.
		Matcher m = Pattern.compile("password reset for teacher: new password (\\d+)").matcher(server.log.toString());
		assertTrue(m.find());
		assertFalse(login("teacher", "123456"));
		assertTrue(login("teacher", m.group(1)));
	}

	@Test
	public void blankNameIsNotSent() throws Exception {
		CodeActivity activity = submit("   ");
		assertEquals("有户名不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// No retrievePassword line in the log means a blank name never reached the server.
		assertFalse(server.log.toString().contains("retrievePassword"));
	}

	@Test
	public void unknownNameFails() throws Exception {
		CodeActivity activity = submit("nobody");
		assertEquals("重置密码失败！", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void serverDownShowsConnectionFailure() throws Exception {
		server.stop();
		submit("teacher");
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
	}
}
