/*
 * Sends each Task as an HTTP call away from the calling thread. getData sends no body, saveData
 * sends a url-encoded form built from getParams, and saveFile sends a multipart body built from
 * getFileParams. All three end in request, which switches to POST only when a body exists. Each
 * body is built fully in memory before any connection opens, so an error while building it, such
 * as an unreadable file, is reported through fail without touching the network. A task with id 0
 * cannot be told apart from a failure message.
 */
package com.allenex.app.bookqa.api;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a Task on a background thread and posts the reply to the handler: what = task id and
 * obj = reply text on HTTP 200, otherwise what = 0 and obj = the reason.
 */
public class ApiClient {
	/**
	 * Shared by every caller, so at most three requests run at once. Later tasks wait in the
	 * pool's unbounded queue in the order they were submitted.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * Used both in the Content-Type header and as the part delimiter in the body. Part data
	 * containing this text would make the server split the body there.
	 */
	private static final String BOUNDARY = "----bookqa-boundary-7d93b1a2";

	/** GET of the task's URL. */
	public static void getData(final Task task, final Handler handler) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// A null body makes request leave the method at its GET default.
				request(task, handler, null, null);
			}
		});
	}

	/** Form POST (UTF-8, url-encoded) of the task's params. */
	public static void saveData(final Task task, final Handler handler) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				byte[] body;
				try {
					// A null map still yields a zero-length body, not null, so the request is
					// still a POST.
					body = formBody(task.getParams());
				} catch (IOException e) {
					// The return keeps a task whose form failed to build from being sent anyway as
					// a GET.
					fail(handler, e.toString());
					return;
				}
				request(task, handler, "application/x-www-form-urlencoded; charset=UTF-8", body);
			}
		});
	}

	/** Multipart POST: File and byte[] values as file parts, other values as form fields. */
	public static void saveFile(final Task task, final Handler handler) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				byte[] body;
				try {
					// File values are read here on the worker thread. A missing file raises
					// FileNotFoundException, which is reported through fail.
					body = multipartBody(task.getFileParams());
				} catch (IOException e) {
					fail(handler, e.toString());
					return;
				}
				request(task, handler, "multipart/form-data; boundary=" + BOUNDARY, body);
			}
		});
	}

	/**
	 * Opens the connection and writes the body when one is given. Only a 200 reply is read,
	 * decoded and posted under the task id; every other outcome goes to fail.
	 */
	private static void request(Task task, Handler handler, String contentType, byte[] body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
			// A connect longer than 15 s or a read stall longer than 30 s throws
			// SocketTimeoutException, which the catch below reports.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				// Sends a Content-Length of exactly body.length and streams without buffering, so
				// the whole array must be written.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// This call completes the request and blocks until the status line arrives.
			int status = conn.getResponseCode();
			// Any other code, including 201 or 204, is a failure with a reason such as "HTTP 404".
			if (status != HttpURLConnection.HTTP_OK) {
				fail(handler, "HTTP " + status);
				return;
			}
			// The reply is decoded as UTF-8 whatever charset the server declares.
			String reply = new String(readAll(conn.getInputStream()), "UTF-8");
			// sendToTarget queues the message on the handler's looper thread, where the caller can
			// touch the UI.
			handler.obtainMessage(task.getId(), reply).sendToTarget();
		} catch (IOException e) {
			fail(handler, e.toString());
		} finally {
			if (conn != null) {
				// Runs on every path, including the early return for a non-200 status.
				conn.disconnect();
			}
		}
	}

	private static void fail(Handler handler, String reason) {
		handler.obtainMessage(0, reason).sendToTarget();
	}

	/**
	 * Joins the entries in the map's iteration order. For example, {a:"x y", b:null} gives
	 * "a=x+y&b=", because URLEncoder writes a space as "+". A null map gives an empty array.
	 */
	private static byte[] formBody(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append("&");
				}
				String value = e.getValue() == null ? "" : e.getValue();
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		}
		return sb.toString().getBytes("UTF-8");
	}

	/**
	 * Each entry becomes "--BOUNDARY", a CRLF, its headers, a blank line, its data and a CRLF. The
	 * body ends with "--BOUNDARY--". A null or empty map yields only that closing line.
	 */
	private static byte[] multipartBody(Map<String, Object> params) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (params != null) {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				Object value = e.getValue();
				out.write(("--" + BOUNDARY + "\r\n").getBytes("UTF-8"));
				// A byte[] value gets the fixed file name "upload.png". Both kinds of file part
				// are labelled application/octet-stream.
				if (value instanceof File || value instanceof byte[]) {
					String fileName;
					byte[] data;
					if (value instanceof File) {
						fileName = ((File) value).getName();
						data = readAll(new FileInputStream((File) value));
					} else {
						fileName = "upload.png";
						data = (byte[]) value;
					}
					out.write(("Content-Disposition: form-data; name=\"" + e.getKey()
							+ "\"; filename=\"" + fileName + "\"\r\n"
							+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					out.write(data);
				} else {
					// Text fields carry no Content-Type header, and a null value is sent as an
					// empty field.
					out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
							+ (value == null ? "" : value.toString())).getBytes("UTF-8"));
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	/**
	 * Reads in 8 KiB chunks until end of stream and holds the whole content in memory. The stream
	 * is closed even when a read fails.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
