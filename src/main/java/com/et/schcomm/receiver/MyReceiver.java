/*
 * Handles JPush broadcasts by dispatching on the intent action. Proxied notification intents
 * become a local system notification, custom messages are rebroadcast, and other actions are only
 * logged. showNotification lazily creates a shared manager and builder and derives a notification
 * id from the message id. It then calls initNotification, which parses the message JSON into a
 * title, text and tap intent. getDefalutIntent picks the target activity from the type field in
 * the extras and passes those extras on as text.
 */
package com.et.schcomm.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.et.schcomm.BaseApplication;
import com.et.schcomm.R;
import com.et.schcomm.ui.classes.ClassesInOrOutDetailActivity;
import com.et.schcomm.ui.school.SchoolNewsWriteActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * Both fields are created on first use in showNotification and reused by later calls on the
	 * same instance, so each call overwrites the builder's title, text and intent.
	 */
	NotificationManager mNotificationManager;
	NotificationCompat.Builder mBuilder;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Only this proxied action produces a visible notification; ACTION_NOTIFICATION_RECEIVED
		// below just logs the id.
		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED_PROXY.equals(intent
				.getAction())) {
			showNotification(bundle);
		} else if (JPushInterface.ACTION_REGISTRATION_ID
				.equals(intent.getAction())) {
			// The registration id is only logged and is not stored anywhere by this class.
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 接收到推送下来的自定义消息: "
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			processCustomMessage(context, bundle);
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
							+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Always adds the message text. The extras string is added only when it parses as a non-empty
	 * JSON object: "{}" parses but has length 0, so it is left out. Text that does not parse is
	 * also left out, because the JSONException is swallowed.
	 */
	private void processCustomMessage(Context context, Bundle bundle) {

		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
		msgIntent.putExtra("message", message);
		if (!TextUtils.isEmpty(extras)) {
			try {
				JSONObject extraJson = new JSONObject(extras);
				if (null != extraJson && extraJson.length() > 0) {
					msgIntent.putExtra("extras", extras);
				}
			} catch (JSONException e) {

			}

		}
		// The intent names no target class, so any receiver registered for this action gets it.
		context.sendBroadcast(msgIntent);
	}
	
	public void showNotification(Bundle bundle) {
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		}

		if (mBuilder == null) {
			mBuilder = new NotificationCompat.Builder(BaseApplication.getInstance());
		}
		try {
			// the notification id is taken from the first 8 digits of the message id
			String msdId = bundle.getString("msg_id");
			// For example, msg_id "1234567890" becomes "12345678", which parses to 12345678; a
			// shorter id is used whole. Eight digits always fit in an int, but a non-numeric or
			// missing id throws and falls to the catch.
			if (msdId.length() > 8){
				msdId = msdId.substring(0, 8);
			}
			// The same parsed value serves as both the notification id and the PendingIntent
			// request code, keeping the two paired.
			initNotification(Integer.valueOf(msdId), bundle);
			mNotificationManager.notify(Integer.valueOf(msdId), mBuilder.build());
		} catch (Exception e) {
			e.printStackTrace();
			// Retries with the fixed id 1, so every notification that reaches this fallback
			// replaces the previous one. If the message JSON itself is bad, the retry throws as
			// well, and only the stack trace is printed.
			try {
				initNotification(1, bundle);
				mNotificationManager.notify(1, mBuilder.build());
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

	}

	/**
	 * Expects the bundle key message to hold JSON with an m_content object containing n_title,
	 * n_content and an n_extras object. Any missing key throws JSONException up to
	 * showNotification.
	 */
	public void initNotification(int mid, Bundle bundlemsg) throws Exception {
		String mcontent = bundlemsg.getString("message");
		JSONObject m_content = (new JSONObject(mcontent)).getJSONObject("m_content");
		JSONObject extras = m_content.getJSONObject("n_extras");

		String n_content = m_content.getString("n_content");
		String n_title = m_content.getString("n_title");
		// setAutoCancel removes the notification when it is tapped; DEFAULT_ALL asks for the
		// default sound, vibration and lights.
		mBuilder.setContentTitle(n_title)
				.setContentText(n_content)
				.setContentIntent(getDefalutIntent(mid, PendingIntent.FLAG_UPDATE_CURRENT,extras))
				.setTicker("新消息")
				.setWhen(System.currentTimeMillis())
				.setPriority(Notification.PRIORITY_DEFAULT)
				.setOngoing(false)
				.setDefaults(Notification.DEFAULT_ALL)
				.setSmallIcon(R.drawable.logo)
				.setAutoCancel(true);
	}

	/**
	 * mid is the request code, so with FLAG_UPDATE_CURRENT a later notification with the same id
	 * updates this intent's extras instead of creating a separate PendingIntent.
	 */
	public PendingIntent getDefalutIntent(int mid, int flag, JSONObject extras) {
		Intent intent = new Intent();

		try {
			// These four type values open the in/out detail screen; any other type, or none,
			// opens SchoolNewsWriteActivity.
			if (extras
					.getString("type")
					.equals("InSchool")||extras.getString("type").equals("OutSchool")||extras.getString("type").equals("InCar")||extras.getString("type").equals("OutCar")) {
				intent.setClass(BaseApplication.getInstance(),
						ClassesInOrOutDetailActivity.class);
			} else {
				intent.setClass(BaseApplication.getInstance(),
						SchoolNewsWriteActivity.class);
			}
		} catch (Exception e) {
			// Reached when extras has no type key, because getString throws in that case.
			e.printStackTrace();
			intent.setClass(BaseApplication.getInstance(),
					SchoolNewsWriteActivity.class);
		}

		// The whole n_extras object goes to whichever activity was chosen, as a JSON string under
		// the key content.
		intent.putExtra("content", extras.toString());
		return PendingIntent.getActivity(
				BaseApplication.getInstance(), mid, intent, flag);

	}
}
