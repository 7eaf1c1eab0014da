/*
 * Two network helpers. One asks ConnectivityManager whether an active network is connected. The
 * other builds an HttpURLConnection that follows redirects and has 15-second connect and read
 * timeouts; it returns the connection without connecting it.
 */
package com.welrerio.ge.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具
 */
public final class NetworkUtil {

	private NetworkUtil() {
	}

	/** 网络是否可用 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing system service counts as offline instead of throwing.
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 打开下载地址的连接（跟随跳转，连接与读取各 15 秒超时） */
	public static HttpURLConnection openConnection(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setInstanceFollowRedirects(true);
		return conn;
	}
}
