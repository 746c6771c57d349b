package com.et.schcomm;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.et.schcomm.config.Settings;
import com.et.schcomm.model.Result;
import com.et.schcomm.model.SysUser;
import com.et.schcomm.ui.HomeActivity;
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.SharedPreferencesHelper;
import com.et.schcomm.utils.WebserviceTools;
import com.et.schcomm.webservice.BaseWebservice;

import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in with fresh seed data for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		Field user = Session.class.getDeclaredField("user");
		user.setAccessible(true);
		user.set(null, null);
		server = StandInServer.start(0);
		Settings.setWSServer("127.0.0.1");
		Settings.setWSPort(String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shown view in v that has this text (a TextView) or is of this Class, or null. */
	protected static View shown(View v, Object what) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (what instanceof Class ? ((Class<?>) what).isInstance(v)
				: v instanceof TextView && what.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = shown(((ViewGroup) v).getChildAt(i), what);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Signs in, opens Home on that page and taps the grid's tile: the intent it starts. */
	protected Intent fromTile(String user, int page, int gridId, String tile) throws Exception {
		signIn(user);
		HomeActivity home = open(HomeActivity.class, new Intent());
		((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(page);
		idle();
		GridView tiles = (GridView) home.findViewById(gridId);
		for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
			if (tile.equals(((Map<?, ?>) tiles.getAdapter().getItem(i)).get("name"))) {
				tiles.performItemClick(null, i, i);
			}
		}
		return shadowOf(home).getNextStartedActivity();
	}

	/** Clicks the shown TextView with that text and runs what it posts. */
	protected static void tap(View root, String text) {
		View v = shown(root, text);
		assertTrue("no " + text, v != null);
		v.performClick();
		idle();
	}

	/** The shown texts under v, each followed by a space. */
	protected static String texts(View v) {
		if (v instanceof TextView) {
			return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + " " : "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	/** Runs the main looper until the condition holds (replies arrive on other threads). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Signs in as LoginActivity does: the real userLogin reply goes into Session. */
	protected SysUser signIn(String name) throws Exception {
		JSONObject reply = new JSONObject((String) call("LoginServiceImpl", "userLogin", name, "123456")[0]);
		SysUser user = userOf(reply);
		user.setPassword("123456");
		Session.setUser(user, reply.toString());
		SharedPreferencesHelper.get().edit().putBoolean("login_success", true).commit();
		return user;
	}

	/** The user of a userLogin reply, read as the app reads it. */
	protected static SysUser userOf(JSONObject reply) throws Exception {
		Result<SysUser> result = WebserviceTools.getBeanList(reply, new TypeToken<List<SysUser>>() {
		}.getType(), true);
		return result.getData().get(0);
	}

	/** Calls the service as the app does and waits for the reply: {text, state}. */
	protected Object[] call(String service, String method, Object... args) throws Exception {
		final Object[] reply = new Object[2];
		BaseWebservice.request(service, method, args, new BaseWebservice.OnCallbackListener() {
			@Override
			public void onCallback(Object result, int state) {
				reply[0] = result;
				reply[1] = state;
			}
		});
		waitFor(() -> reply[1] != null);
		return reply;
	}
}
