/*
 * Runs each batch on one background thread, so a second uploadFiles call waits behind the first.
 * For each file, post writes the params as form fields, then the file bytes, reporting progress to
 * the listener; the runnable then reads the reply body into a list. The first non-200 code or
 * exception stops the batch.
 */
package com.et.schcomm.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads files to a servlet, one multipart POST per file (the file under fileKey, the params as
 * form fields), on its own thread. The listener gets every reply body in order, or the first
 * failure with the replies so far; it is called on that thread.
 */
public class UploadUtil {
	/**
	 * One shared instance, so every caller shares one queue and one listener.
	 */
	private static final UploadUtil instance = new UploadUtil();
	/**
	 * One thread: batches never overlap and run in the order they were submitted.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private OnUploadMoreProcessListener listener;

	/**
	 * initUpload gets the file's byte length and onUploadProcess the running byte count, once per
	 * file; onUploadDone or onUploadFail ends a batch.
	 */
	public interface OnUploadMoreProcessListener {
		void initUpload(int fileSize);

		void onUploadProcess(int uploadSize);

		void onUploadDone(int responseCode, List<String> message);

		void onUploadFail(int responseCode, List<String> messageSucc, String message);
	}

	public static UploadUtil getInstance() {
		return instance;
	}

	public void setOnUploadMoreProcessListener(OnUploadMoreProcessListener listener) {
		this.listener = listener;
	}

	public void uploadFiles(String[] filePaths, String fileKey, String requestURL, Map<String, String> params) {
		// A one-element list makes every file use these params.
		uploadFiles(filePaths, fileKey, requestURL, Collections.singletonList(params));
	}

	/**
	 * File i is sent with paramsList's map i, or its last map when there are fewer maps than
	 * files (one map per kind of file: audio, video, then the images).
	 */
	public void uploadFiles(final String[] filePaths, final String fileKey, final String requestURL,
			final List<Map<String, String>> paramsList) {
		// Captured now, so a later setOnUploadMoreProcessListener call does not redirect a batch
		// already queued.
		final OnUploadMoreProcessListener l = listener;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				List<String> replies = new ArrayList<String>();
				for (int i = 0; i < filePaths.length; i++) {
					// paramsList must hold at least one map. With two maps and four files, files 0
					// to 3 use maps 0, 1, 1, 1; a null map sends no form fields.
					Map<String, String> params = paramsList.get(Math.min(i, paramsList.size() - 1));
					// Stays 0 if an exception comes before a response code, and the fail callback
					// then reports 0.
					int code = 0;
					try {
						HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
						code = post(conn, new File(filePaths[i]), fileKey, params, l);
						if (code == HttpURLConnection.HTTP_OK) {
							replies.add(read(conn.getInputStream()));
							// Only a 200 reply gets here and skips the failure report below.
							continue;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (l != null) {
						l.onUploadFail(code, replies, "上传失败: " + filePaths[i]);
					}
					// Files after the failed one are never sent.
					return;
				}
				if (l != null) {
					l.onUploadDone(HttpURLConnection.HTTP_OK, replies);
				}
			}
		});
	}

	private static int post(HttpURLConnection conn, File file, String fileKey, Map<String, String> params,
			OnUploadMoreProcessListener l) throws Exception {
		// A random UUID makes it unlikely that the boundary text occurs inside the file bytes.
		String boundary = UUID.randomUUID().toString();
		conn.setDoOutput(true);
		// 10 seconds to connect, 30 seconds per read, including the wait for the reply.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		StringBuilder head = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
						.append(e.getKey()).append("\"\r\n\r\n").append(e.getValue()).append("\r\n");
			}
		}
		head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fileKey)
				.append("\"; filename=\"").append(file.getName())
				.append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
		// The header is encoded as UTF-8, so non-ASCII param values and file names go out as UTF-8
		// bytes.
		out.write(head.toString().getBytes("UTF-8"));
		if (l != null) {
			l.initUpload((int) file.length());
		}
		InputStream in = new FileInputStream(file);
		byte[] buf = new byte[8192];
		int sent = 0;
		for (int n; (n = in.read(buf)) != -1; ) {
			out.write(buf, 0, n);
			sent += n;
			if (l != null) {
				l.onUploadProcess(sent);
			}
		}
		in.close();
		// CRLF ends the file part, then "--boundary--" marks the end of the body.
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
		// Blocks until the server's status line arrives.
		return conn.getResponseCode();
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1; ) {
			bytes.write(buf, 0, n);
		}
		in.close();
		// The reply is decoded as UTF-8 whatever charset the server declares.
		return bytes.toString("UTF-8");
	}
}
