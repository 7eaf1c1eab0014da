/*
 * Builds the server's base URL, with the channel as its first parameter, and performs one blocking
 * GET or POST. It returns the body as text, or null on any failure or non-200 status, so callers
 * cannot tell the two apart and must call it off the main thread.
 */
package cn.melvono.vip.feng.devutils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import android.content.Context;

/**
 * The server's address and plain HTTP requests. The code hides the address, so it is a setting
 * read here: system property melvono.server (default http://diqi.melvono.example/).
 */
public final class ServerClient {

	/** 服务端地址（带渠道号），后面直接接请求参数 */
	public static String getServerUrl(String channelId) {
		// Read on every call, so a property changed at run time takes effect on the next URL.
		String server = System.getProperty("melvono.server", "http://diqi.melvono.example/");
		try {
			// The trailing & lets callers append "act=..." directly. A null channel becomes empty,
			// and "a b" becomes "?channel=a+b&".
			return server + "?channel=" + URLEncoder.encode(channelId == null ? "" : channelId, "UTF-8") + "&";
		} catch (Exception e) {
			// This fallback still ends in "?", so appended parameters remain valid.
			return server + "?";
		}
	}

	/**
	 * 请求 url，body 不为 null 时 POST 它
	 * @param charset 响应的编码，null 为 UTF-8
	 * @return 响应内容，出错时为 null
	 */
	public static String request(Context context, String url, String body, String charset) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (body != null) {
				conn.setDoOutput(true);
				// The body is always sent as UTF-8. charset applies only to the response.
				conn.setRequestMethod("POST");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				data.write(buffer, 0, n);
			}
			in.close();
			// Decoded only after the whole body is collected, so a multibyte character split
			// across two reads still decodes correctly.
			return data.toString(charset == null ? "UTF-8" : charset);
		} catch (Exception e) {
			Logger.warn("GEHttp", url + " " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
