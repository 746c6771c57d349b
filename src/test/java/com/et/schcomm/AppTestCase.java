package com.et.schcomm;

import android.os.Looper;

import com.et.schcomm.config.Settings;
import com.et.schcomm.utils.Session;
import com.et.schcomm.webservice.BaseWebservice;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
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
