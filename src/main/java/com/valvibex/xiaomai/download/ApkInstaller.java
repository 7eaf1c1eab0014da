/*
 * Every server call goes through request, which stamps the device session and timing fields onto
 * the JSON, wraps it as {"api": ...}, signs the text and POSTs it as a form. Callers then check
 * the reply's code field. init copies the server's settings into SdkConfig and saves the pause
 * flag and refresh time, and loadPage turns one reply into an AppPage of AppInfo rows. install and
 * createAnimation are local helpers for the downloaded file and the banner.
 */
package com.valvibex.xiaomai.download;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.valvibex.xiaomai.SdkConfig;
import com.valvibex.xiaomai.model.AppInfo;
import com.valvibex.xiaomai.model.AppPage;
import com.valvibex.xiaomai.model.DeviceSession;
import com.valvibex.xiaomai.util.Constants;
import com.valvibex.xiaomai.util.DisplayUtil;
import com.valvibex.xiaomai.util.HttpClientHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's settings and offer pages, and the system installer for a downloaded APK.
 */
public final class ApkInstaller {

	/**
	 * Asks the server for this app's settings: the wall title, the points rate, test mode, whether
	 * the wall is paused and the banner's refresh time. installed, when given, is sent along.
	 */
	public static void init(Context context, JSONArray installed) throws Exception {
		JSONObject params = new JSONObject();
		params.put(Constants.PARAM_ACTION, Constants.ACTION_INIT);
		if (installed != null) {
			params.put(Constants.PARAM_INSTALLED, installed);
		}
		JSONObject reply = request(context, params);
		// Any other code is an error here, while loadPage returns null for the same case.
		if (reply.getInt("code") != 200) {
			throw new IOException("init refused: " + reply);
		}
		JSONObject result = reply.getJSONObject("result");
		// Fields are read in this order, and a missing one throws JSONException. The earlier
		// SdkConfig fields are then already changed and nothing is saved to preferences.
		SdkConfig.appTitle = result.getString("title");
		SdkConfig.pointsRate = result.getDouble("rate");
		SdkConfig.testMode = result.getInt("testMode");
		SdkConfig.paused = result.getBoolean("paused");
		context.getSharedPreferences(Constants.PREFS_NAME, 0).edit()
				.putBoolean(Constants.KEY_PAUSED, SdkConfig.paused)
				.putInt(Constants.KEY_REFRESH_TIME, result.getInt("refresh")).commit();
	}

	/** count offers from offset; null when the server has no page for this app. */
	public static AppPage loadPage(Context context, int offset, int count) throws Exception {
		JSONObject params = new JSONObject();
		params.put(Constants.PARAM_ACTION, Constants.ACTION_LIST);
		params.put(Constants.PARAM_OFFSET, offset);
		params.put(Constants.PARAM_COUNT, count);
		JSONObject reply = request(context, params);
		if (reply.getInt("code") != 200) {
			return null;
		}
		JSONObject result = reply.getJSONObject("result");
		JSONArray array = result.getJSONArray("apps");
		List<AppInfo> apps = new ArrayList<AppInfo>();
		for (int i = 0; i < array.length(); i++) {
			apps.add(new AppInfo(array.getJSONObject(i)));
		}
		AppPage page = new AppPage();
		page.setApps(apps);
		// total, page, position and last are all required; a missing one throws JSONException.
		page.setTotal(result.getInt("total"));
		page.setPage(result.getInt("page"));
		page.setPosition(result.getInt("position"));
		page.setLastPage(result.getBoolean("last"));
		return page;
	}

	/** Opens the system installer on a downloaded APK. */
	public static void install(Context context, String apkName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// apkName is appended to Constants.DOWNLOAD_DIR as it is, with no separator added.
		intent.setDataAndType(Uri.fromFile(new File(Constants.DOWNLOAD_DIR + apkName)),
				"application/vnd.android.package-archive");
		// NEW_TASK lets the installer start from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** The banner's slide: mode 1 comes in from the right, mode 2 from the left. */
	public Animation createAnimation(int mode, double scale) {
		int distance = DisplayUtil.dipToPx(320, scale);
		// Any mode other than 2 starts one distance to the right; every mode ends at the view's
		// own place after 500 ms.
		Animation animation = new TranslateAnimation(mode == 2 ? -distance : distance, 0, 0, 0);
		animation.setDuration(500);
		return animation;
	}

	/** Posts {"api": params + who is asking} with its signature; the reply's JSON. */
	private static JSONObject request(Context context, JSONObject params) throws Exception {
		DeviceSession session = DeviceSession.getInstance();
		// On first use the session is set up with the app key stored in preferences.
		if (!session.isInitialized()) {
			SharedPreferences sp = context.getSharedPreferences(Constants.PREFS_NAME, 0);
			session.init(context, sp.getString(Constants.KEY_APPKEY, ""));
		}
		params.put(Constants.PARAM_DEVICE_ID, session.getDeviceId());
		params.put(Constants.PARAM_CLIENT_ID, session.getClientId());
		params.put(Constants.PARAM_SESSION_ID, session.getSessionId());
		params.put(Constants.PARAM_TIME, DisplayUtil.currentTime());
		// This is the time of the last request that got HTTP 200, sent as a string.
		params.put(Constants.PARAM_LAST_REQUEST, String.valueOf(SdkConfig.lastRequestTime));
		params.put(Constants.PARAM_TOKEN, session.token);
		String data = new JSONObject().put("api", params).toString();
		List<BasicNameValuePair> form = new ArrayList<BasicNameValuePair>();
		form.add(new BasicNameValuePair(Constants.PARAM_DATA, data));
		// The signature covers the exact data text, so nothing may be added to params after this
		// point.
		form.add(new BasicNameValuePair(Constants.PARAM_SIGN, DisplayUtil.sign(data)));
		HttpPost post = new HttpPost(Constants.serverUrl);
		post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
		HttpResponse response = HttpClientHolder.getClient().execute(post);
		String body = DisplayUtil.readStream(response.getEntity().getContent());
		// A non-200 status throws IOException; the code field inside a 200 reply is left to the
		// callers.
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
		}
		// Updated only on success, so a failed call does not change the time the next request
		// reports.
		SdkConfig.lastRequestTime = System.currentTimeMillis();
		// A body that is not a JSON object throws JSONException.
		return new JSONObject(body);
	}
}
