/*
 * Sends one form-encoded POST on a new thread, reads the whole body as UTF-8, and then hands
 * itself to the callback. A status of 400 or above reads the error stream, so the body is still
 * kept. Any exception hands the callback null instead. The response and code mean something only
 * once the callback has received a non-null request.
 */
package cn.domob.offer.wall.api;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One form POST to the wall server, sent on its own thread; the callback runs on that thread with
 * this request, or with null when the server could not be reached.
 */
class HttpRequest implements Runnable {
	final Context context;
	final String url;
	final String params;
	final ResponseCallback callback;
	private String response;
	private int responseCode;

	HttpRequest(Context context, String url, String params, ResponseCallback callback) {
		this.context = context;
		this.url = url;
		this.params = params;
		this.callback = callback;
	}

	final void send() {
		// Each call starts a fresh thread, so calling it twice sends the request twice, with both
		// threads writing the same fields.
		new Thread(this).start();
	}

	@Override
	public final void run() {
		HttpRequest result = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("User-Agent", DeviceInfo.getUserAgent(context));
			OutputStream out = conn.getOutputStream();
			out.write((params == null ? "" : params).getBytes("UTF-8"));
			out.close();
			responseCode = conn.getResponseCode();
			// getErrorStream may return null when there is no body; the response is then "".
			InputStream in = responseCode < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				// The loop stops when a read returns 0 or -1. Bytes are decoded only at the end,
				// so a multibyte character split across two reads stays intact.
				for (int n; (n = in.read(buf)) > 0;) {
					body.write(buf, 0, n);
				}
				in.close();
			}
			response = body.toString("UTF-8");
			conn.disconnect();
			result = this;
		} catch (Exception e) {
		}
		if (callback != null) {
			// Runs on the request thread, not the main thread.
			callback.onConnectionFinished(result);
		}
	}

	final String getResponse() {
		return response;
	}

	final int getResponseCode() {
		return responseCode;
	}
}
