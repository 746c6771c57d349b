/*
 * Checks the app's groundwork against real replies from the test server. It covers menu rights
 * read from the signed-in user, the session rebuilt from stored login text, and BaseModel's round
 * trip through shared preferences. It also covers WebserviceTools.getBeanList on object, array and
 * failure replies, the callback states of BaseWebservice, and DateUtil's date helpers.
 */
package com.et.schcomm;

import com.et.schcomm.config.Settings;
import com.et.schcomm.model.BaseModel;
import com.et.schcomm.model.Result;
import com.et.schcomm.model.SysUser;
import com.et.schcomm.utils.DateUtil;
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.WebserviceTools;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class FoundationTest extends AppTestCase {
	private static final Type USERS = new TypeToken<List<SysUser>>() {
	}.getType();

	private JSONObject loginReply(String name, String password) throws Exception {
		Object[] reply = call("LoginServiceImpl", "userLogin", name, password);
		// State 1 is the successful reply; webserviceStates shows 0 for an unknown method and -1
		// when the server is down.
		assertEquals(1, reply[1]);
		return new JSONObject((String) reply[0]);
	}

	private SysUser login(String name) throws Exception {
		// Read with the same true flag that userOf uses, taking the first user of the data list.
		Result<SysUser> result = WebserviceTools.getBeanList(loginReply(name, "123456"), USERS, true);
		assertTrue(result.isSuccess());
		return result.getData().get(0);
	}

	@Test
	public void menuRightsFollowTheSignedInUser() throws Exception {
		// Rights come from the user put into Session on the next line; the stored text passed with
		// it is an empty JSON object.
		BaseActivityHelper helper = new BaseActivityHelper(null);
		Session.setUser(login("parent"), "{}");
		assertTrue(helper.checkMenu("MAILBOX"));
		assertTrue(helper.checkMunuOperate("MAILBOX", "INSERT"));
		assertFalse(helper.checkMunuOperate("MAILBOX", "UPDATE"));
		assertFalse(helper.checkMunuOperate("SCHOOL_NOTICE", "INSERT"));
		assertFalse(helper.checkMenu("TEACHER_NOTICE"));
	}

	@Test
	public void sessionRestoresTheUserAfterARestart() throws Exception {
		JSONObject reply = loginReply("teacher", "123456");
		SysUser user = userOf(reply);
		user.setPassword("123456");
		Session.setUser(user, reply.toString());
		assertSame(user, Session.getUser());
		// Clearing the static cache by reflection mimics a process restart, so the next getUser
		// must rebuild the user from what setUser stored, keeping the password set above and both
		// classes.
		Field field = Session.class.getDeclaredField("user");
		field.setAccessible(true);
		field.set(null, null);
		SysUser restored = Session.getUser();
		assertEquals("teacher", restored.getUserName());
		assertEquals("123456", restored.getPassword());
		assertEquals(2, restored.getClassesList().size());
		// After the rebuild, the restored user is cached and handed back as the same object.
		assertSame(restored, Session.getUser());
	}

	/** A model with a field of each boxed type BaseModel stores. */
	static class Boxed extends BaseModel {
		Boolean b;
		Character c;
		Short s;
		Integer i;
		Float f;
		Double d;
		Long l;
		String text;
	}

	@Test
	public void aModelWithBoxedFieldsIsSavedAndLoadedBack() throws Exception {
		Boxed saved = new Boxed();
		saved.b = true;
		saved.c = 'x';
		saved.s = 7;
		saved.i = 42;
		saved.f = 1.5f;
		saved.d = 2.25;
		saved.l = 1234567890123L;
		saved.text = "早餐";
		// Both instances use the settings database, so the fresh instance below can only get its
		// values from what this save wrote.
		saved.saveToSharedPreferences(Settings.getSettingDb());
		Boxed loaded = new Boxed();
		assertTrue(loaded.getFromSharedPreferences(Settings.getSettingDb()));
		assertEquals(Arrays.asList(true, 'x', (short) 7, 42, 1.5f, 2.25, 1234567890123L, "早餐"),
				Arrays.asList(loaded.b, loaded.c, loaded.s, loaded.i, loaded.f, loaded.d, loaded.l, loaded.text));
	}

	@Test
	public void getBeanListReadsAnObjectOrAnArray() throws Exception {
		JSONObject object = new JSONObject("{\"isSuccess\":true,\"message\":\"success\",\"data\":{\"userId\":7}}");
		assertEquals(7, userOf(object).getUserId());
		// An array in data becomes one list entry per element, here 2; a failed reply leaves data
		// null.
		JSONObject array = new JSONObject("{\"isSuccess\":true,\"data\":[{\"userId\":1},{\"userId\":2}]}");
		assertEquals(2, WebserviceTools.getBeanList(array, USERS, false).getData().size());
		Result<SysUser> none = WebserviceTools.getBeanList(new JSONObject("{\"isSuccess\":false,\"message\":\"x\"}"), USERS, false);
		assertFalse(none.isSuccess());
		assertNull(none.getData());
	}

	@Test
	public void webserviceStates() throws Exception {
		assertEquals(0, call("LoginServiceImpl", "noSuchMethod", "a")[1]);
		// Stopping the server makes the next call fail to connect, giving state -1 and no result
		// text.
		server.stop();
		Object[] down = call("LoginServiceImpl", "userLogin", "a", "b");
		assertEquals(-1, down[1]);
		assertNull(down[0]);
	}

	@Test
	public void dates() {
		// contrastDate holds when the first date is the same as or earlier than the second, and
		// fails when it is later.
		assertTrue(DateUtil.contrastDate("2026-12-01", "2026-12-01"));
		assertTrue(DateUtil.contrastDate("2026-11-30", "2026-12-01"));
		assertFalse(DateUtil.contrastDate("2026-12-02", "2026-12-01"));
		assertEquals("2026-12-16星期三", DateUtil.getTime("2026-12-16"));
		assertEquals("2026-12-16", DateUtil.dateFormat("2026-12-16 08:30:00"));
	}
}
