package com.et.schcomm.webservice;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Xml;

import com.et.schcomm.config.Settings;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls one operation of the school's SOAP web service: posts a SOAP 1.1 envelope to
 * Settings.getWSEndPoint() + "/" + service off the UI thread and hands the text of the reply's
 * return element to the listener on the UI thread.
 */
public class BaseWebservice {

	/**
	 * state 1: a reply (result is its text, "null" when it has none); 0: an HTTP error status or
	 * a SOAP fault; -1: the server could not be reached. result is null unless state is 1.
	 */
	public interface OnCallbackListener {
		void onCallback(Object result, int state);
	}

	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void request(final String service, final String method, final Object[] params,
			final OnCallbackListener listener) {
		final String endPoint = Settings.getWSEndPoint();
		final String namespace = Settings.getWSNameSpace();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String result = null;
				int state = -1;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(endPoint + "/" + service).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(30000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
					conn.setRequestProperty("SOAPAction", "");
					OutputStream out = conn.getOutputStream();
					out.write(envelope(namespace, method, params).getBytes("UTF-8"));
					out.close();
					int status = conn.getResponseCode();
					// From here on the server was reached: any failure is state 0.
					state = 0;
					if (status == HttpURLConnection.HTTP_OK) {
						result = readReturn(conn.getInputStream());
						state = 1;
					}
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String text = result;
				final int code = state;
				if (listener != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onCallback(text, code);
						}
					});
				}
			}
		});
	}

	static String envelope(String namespace, String method, Object[] params) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
		sb.append("<ns:").append(method).append(" xmlns:ns=\"").append(TextUtils.htmlEncode(namespace)).append("\">");
		for (int i = 0; params != null && i < params.length; i++) {
			sb.append("<arg").append(i).append('>');
			if (params[i] != null) {
				sb.append(TextUtils.htmlEncode(params[i].toString()));
			}
			sb.append("</arg").append(i).append('>');
		}
		return sb.append("</ns:").append(method).append("></soap:Body></soap:Envelope>").toString();
	}

	/** The text of the return element, "null" when there is none; a SOAP fault throws. */
	private static String readReturn(InputStream in) throws Exception {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(in, "UTF-8");
			for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
				if (e != XmlPullParser.START_TAG) {
					continue;
				}
				if ("Fault".equals(parser.getName())) {
					throw new IllegalStateException("SOAP fault");
				}
				if ("return".equals(parser.getName())) {
					return parser.nextText();
				}
			}
			return "null";
		} finally {
			in.close();
		}
	}
}
