/*
 * Serves the wall's points and connect calls. It appends params to url as is, uses 15-second
 * connect and read timeouts, and returns the whole body decoded as UTF-8.
 */
package com.valneno.sdkoffer;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** GETs url + params; the body of a 200 reply, else null. */
final class UrlReader {
	private UrlReader() {
	}

	static String connectToURL(String url, String params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url + (params == null ? "" : params))
					.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Any status but 200 gives null without reading the body.
			if (conn.getResponseCode() != 200) {
				conn.disconnect();
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			conn.disconnect();
			return out.toString("UTF-8");
		} catch (Exception e) {
			// Every failure, from a bad URL to a timeout, is logged and returned as null, which
			// the callers turn into a network error or connected = false.
			Log.e("UrlReader", String.valueOf(e));
			return null;
		}
	}
}
