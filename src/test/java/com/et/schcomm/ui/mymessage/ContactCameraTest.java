/*
 * Robolectric tests for the contact list and for the camera list and player screens, run against
 * the test server data that AppTestCase provides. Each test signs in with signIn, builds an
 * activity and uses waitFor until the adapter holds the rows loaded from the server. It then reads
 * the rendered rows back through the adapter's getView. The contact tests cover first-letter order
 * and group headers, the side letter index, search by name or mobile, and the class spinner. The
 * camera tests cover file handles while snapshot rows are drawn, and the sequence of connecting,
 * going online, playing and leaving.
 */
package com.et.schcomm.ui.mymessage;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.et.schcomm.AppTestCase;
import com.et.schcomm.R;
import com.et.schcomm.ipcamera.CameraListActivity;
import com.et.schcomm.ipcamera.PlayActivity;
import com.et.schcomm.ui.contact.ContactActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactCameraTest extends AppTestCase {

	/** Each row as "letter header (or -)|name|mobile". */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing a null convertView inflates a fresh row each time, so the text reflects the
			// adapter's current data and not a recycled view. A hidden header is written as "-".
			View row = list.getAdapter().getView(i, null, list);
			TextView alpha = (TextView) row.findViewById(R.id.friends_item_alpha);
			out.add((alpha.getVisibility() == View.VISIBLE ? alpha.getText() : "-") + "|"
					+ ((TextView) row.findViewById(R.id.friends_item_name)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.friends_item_level)).getText());
		}
		return out;
	}

	@Test
	public void contactsOfTheChosenClassByFirstLetterWithIndexAndSearch() throws Exception {
		signIn("master");
		ContactActivity a = Robolectric.buildActivity(ContactActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.friends_display);
		// Contacts arrive asynchronously, so the wait ends only once the adapter exists and is
		// non-empty.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Both L names share one group, so only the first L row shows its header and the second
		// shows "-". The Z name opens its own group.
		assertEquals("[L|李老师|13800000002, -|刘妈妈|13800000004, Z|张老师|13800000003]", rows(list).toString());

		View index = a.findViewById(R.id.friends_letter);
		// The index is split into 27 equal slots. A touch at 26.5 slot heights lands in the middle
		// of the last slot, which the assertion expects to select row 2, the Z row.
		float letterHeight = index.getHeight() / 27f;
		index.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, letterHeight * 26.5f, 0));
		// The selection is posted, so the main looper is drained before the position is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getSelectedItemPosition());

		EditText search = (EditText) a.findViewById(R.id.friends_search);
		search.setText("张");
		// Searching by a name keeps only the matching contact.
		assertEquals("[Z|张老师|13800000003]", rows(list).toString());
		search.setText("0004");
		// A mobile substring matches as well. The remaining row is now the first of its group in
		// the filtered list, so it shows the L header that was "-" in the full list.
		assertEquals("[L|刘妈妈|13800000004]", rows(list).toString());
		search.setText("138");
		// "138" matches every mobile, so the full list and its headers come back.
		assertEquals("[L|李老师|13800000002, -|刘妈妈|13800000004, Z|张老师|13800000003]", rows(list).toString());
		// Clearing the search makes the spinner check below start from the unfiltered list.
		search.setText("");

		((Spinner) a.findViewById(R.id.sp_contact)).setSelection(1);
		// Picking the second class reloads the list from the server; that class has two of the
		// three contacts.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("[L|李老师|13800000002, -|刘妈妈|13800000004]", rows(list).toString());
	}

	@Test
	public void aContactWithoutANameIsListedUnderHash() throws Exception {
		// The parent's realname is blanked on the server before sign-in. The row then sorts first
		// under "#" with an empty name cell.
		server.db.first("users", "userName", "parent").addProperty("realname", "");
		signIn("master");
		ContactActivity a = Robolectric.buildActivity(ContactActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.friends_display);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals("[#||13800000004, L|李老师|13800000002, Z|张老师|13800000003]", rows(list).toString());
	}

	@Test
	public void aCamerasSnapshotFileIsClosedAfterEachRowIsDrawn() throws Exception {
		// External storage is marked mounted so that getExternalStorageDirectory is usable. A
		// three-byte .jpg named after each camera uid is then written into the snapshot folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "ipcameracao/takepic");
		dir.mkdirs();
		for (JsonObject camera : server.db.table("cameras"))
			Files.write(new File(dir, camera.get("uid").getAsString() + ".jpg").toPath(), new byte[] { 1, 2, 3 });
		signIn("teacher2");
		CameraListActivity a = Robolectric.buildActivity(CameraListActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.add_camera2_listview);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Open descriptors are counted through /proc/self/fd. Drawing 100 rows may add fewer than
		// 50, so a row draw must not leave its snapshot file open.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 100; i++)
			list.getAdapter().getView(i % 2, null, list);
		assertTrue(new File("/proc/self/fd").list().length - open < 50);
	}

	@Test
	public void aCameraConnectsGoesOnlineAndPlaysItsFramesUntilLeft() throws Exception {
		signIn("teacher2");
		ActivityController<CameraListActivity> cameras = Robolectric.buildActivity(CameraListActivity.class).setup();
		ListView list = (ListView) cameras.get().findViewById(R.id.add_camera2_listview);
		waitFor(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("大一班教室", ((TextView) row.findViewById(R.id.camera_list_item_DevName)).getText().toString());

		list.performItemClick(row, 1, 0);
		// Clicking a row starts the connection, and the wait ends once the player activity has
		// been started.
		waitFor(() -> shadowOf(cameras.get()).peekNextStartedActivity() != null);
		// "connecting" showed its dialog; "online" closed it and opened the player
		assertTrue(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				cameras.get().getString(R.string.pppp_status_connecting)) != null);
		// The same dialog that showed the connecting text is closed by the time the player starts.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Intent play = shadowOf(cameras.get()).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("大一班教室", play.getStringExtra("devName"));

		ActivityController<PlayActivity> player = Robolectric.buildActivity(PlayActivity.class, play).setup();
		ImageView picture = (ImageView) player.get().findViewById(R.id.iv_play_picture);
		assertEquals("大一班教室", ((TextView) player.get().findViewById(R.id.tv_play_title)).getText().toString());
		// The wait ends when the first frame reaches the picture view.
		waitFor(() -> picture.getDrawable() != null);
		player.pause().stop().destroy();
		// After the player is destroyed, the test waits in real time and drains the looper so that
		// any late frames are delivered. Then it clears the picture and waits again. The drawable
		// must stay null, so no frame may be posted to the view after leaving.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		picture.setImageDrawable(null);
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(picture.getDrawable());
		// The camera list activity is torn down once the player checks are done.
		cameras.pause().stop().destroy();
	}
}
