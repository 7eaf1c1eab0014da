package com.lantetix.reportinfo.net;

import android.content.Context;

import com.lantetix.image.Logger;
import com.lantetix.net.HttpClient;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/** Sends the reports: the reply's body, or null when the server can't be reached. */
public final class ReportClient {

	public static InputStream requestStream(Context context, String url) {
		try {
			return HttpClient.openStream(url);
		} catch (Exception e) {
			Logger.log(e);
			return null;
		}
	}

	/** POSTs params as a form. */
	public static InputStream requestStream(Context context, String url, HashMap params) {
		try {
			StringBuilder form = new StringBuilder();
			for (Object o : params.entrySet()) {
				Map.Entry e = (Map.Entry) o;
				if (form.length() > 0) form.append('&');
				form.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(HttpClient.timeout);
			conn.setReadTimeout(HttpClient.timeout);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK ? conn.getInputStream() : null;
		} catch (Exception e) {
			Logger.log(e);
			return null;
		}
	}
}
