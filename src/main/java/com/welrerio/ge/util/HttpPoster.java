/*
 * Sends an HTML form by POST. post URL-encodes the keys and values as UTF-8 pairs and writes them
 * as the request body, then reads the whole reply into a UTF-8 string. The static timeout applies
 * to both connecting and reading, and resetTimeout sets it back to 15 seconds.
 */
package com.welrerio.ge.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 表单 POST
 */
public final class HttpPoster {

	private static final int DEFAULT_TIMEOUT = 15000;
	/**
	 * Static and unsynchronized, so one value is shared by every call in the process.
	 */
	private static int timeout = DEFAULT_TIMEOUT;

	private HttpPoster() {
	}

	/** 恢复默认的超时设置 */
	public static void resetTimeout() {
		timeout = DEFAULT_TIMEOUT;
	}

	/**
	 * 把 keys/values 作为表单 POST 到 url
	 * @return 响应内容
	 */
	public static String post(String url, String[] keys, String[] values) throws IOException {
		StringBuilder form = new StringBuilder();
		// Keys and values are paired by index, so values must be at least as long as keys. A null
		// value is sent as an empty field: keys {a,b} with values {"1",null} give a=1&b=.
		for (int i = 0; i < keys.length; i++) {
			if (i > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(keys[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(values[i] == null ? "" : values[i], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
