/*
 * Each connect call builds the URL query once, stores it in urlParams for every later request,
 * then checks the app with the server on a background thread and records the answer in connected.
 * urlParams is set before the thread starts. Requests made right after the call therefore already
 * carry it, while connected may still be false.
 */
package com.valneno.sdkoffer;

import android.content.Context;
import android.provider.Settings;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Connects the app to the wall server: keeps the query every request carries (app id, secret,
 * channel, device and user) and asks the server whether the app is known (connected).
 */
final class QuMiServer {
	static final String SERVER = "http://cut.adserver.example/api/sdk/";
	static boolean connected;
	static String urlParams = "";

	private QuMiServer() {
	}

	static void requestQuMiConnect(Context con, String appid, String appsecret, String channel) {
		requestQuMiConnect(con, appid, appsecret, channel, null);
	}

	static void requestQuMiConnect(Context con, String appid, String appsecret, String channel, String user) {
		String cid = Settings.Secure.getString(con.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (cid == null) {
			cid = "";
		}
		// A missing or empty user falls back to the ANDROID_ID, which is empty when the device has
		// none.
		if (user == null || user.length() == 0) {
			user = cid;
		}
		urlParams = "appid=" + enc(appid) + "&appsec=" + enc(appsecret) + "&channel="
				+ enc(channel == null ? "0" : channel) + "&cid=" + enc(cid) + "&user=" + enc(user) + "&pkg="
				+ enc(con.getPackageName()) + "&os=android&osv=" + android.os.Build.VERSION.SDK_INT;
		final String params = urlParams;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String resp = UrlReader.connectToURL(SERVER + "connect?", params);
				try {
					// Only a reply whose state equals success, ignoring case, sets true; no reply,
					// another state or a parse error gives false.
					connected = resp != null && "success".equalsIgnoreCase(new JSONObject(resp).getString("state"));
				} catch (Exception e) {
					connected = false;
				}
			}
		}).start();
	}

	static String enc(String s) {
		try {
			// Null is encoded as empty, and UTF-8 form encoding turns a space into a plus sign.
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
