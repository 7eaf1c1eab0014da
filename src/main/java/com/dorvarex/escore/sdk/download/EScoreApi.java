/*
 * Wraps the server calls: opening a session, fetching the wall list and ad detail, sending
 * feedback, logging actions and uploading installed apps. Each request goes through HttpUtil with
 * a form-style query that usually carries the uuid and sid from DeviceUtils. openSession stores
 * those two values in shared preferences along with the SdkConfig settings. Replies are JSON with
 * a status and a data object, and okData reduces them to that object or null. Failures do not
 * reach the caller; they become null, false or an early return.
 */
package com.dorvarex.escore.sdk.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvarex.escore.sdk.SdkConfig;
import com.dorvarex.escore.sdk.db.InstalledAppDbHelper;
import com.dorvarex.escore.sdk.device.AdParser;
import com.dorvarex.escore.sdk.device.AppListUtils;
import com.dorvarex.escore.sdk.device.DeviceUtils;
import com.dorvarex.escore.sdk.device.JsonUtils;
import com.dorvarex.escore.sdk.net.HttpUtil;
import com.dorvarex.escore.sdk.widget.AdDetail;
import com.dorvarex.escore.sdk.widget.AppInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EScoreApi {
	/**
	 * Returns null when offline, when there is no reply, when the status is not ok, or on any
	 * parse error, which is caught here.
	 */
	public static AdDetail fetchAdDetail(Context context, int adId) {
		AdDetail detail = null;
		boolean connected = DeviceUtils.isNetworkConnected(context);
		if (connected) {
			byte [] response = HttpUtil.fetchFromServer(context,
					"http://sdk.example/EScore_Service/visit/ad_detailsE.do",
			        "sid=" + DeviceUtils.getSid(context)
			                + "&uuid=" + DeviceUtils.getUuid(context)
			                + "&adId=" + adId);

			if (response != null) {
				try {
					JSONObject returnJson = JsonUtils.parseJsonObject(response);
					String immediateDetail = "detailFromServer returnJson: " + returnJson.toString();
					// getString and getJSONObject throw when a key is absent; that lands in the
					// catch and leaves detail null.
					String status = returnJson.getString("status");
					JSONObject jsonObject2 = returnJson.getJSONObject("data");
					if (jsonObject2 != null && status.equalsIgnoreCase("ok")) {
						JSONObject adDetailJson = jsonObject2.getJSONObject("adDetail");
						if (adDetailJson != null) {
							detail = AdParser.parse(adDetailJson);
						}
					}
				} catch (Exception e) {
					String errorMesg = "detailFromServer: " + e;
				}
			}
		}
		return detail;
	}

	/**
	 * Returns "ok" only for an ok status; an error or other status, being offline, or a failed
	 * request all give null. Both texts are URL-encoded with the platform default charset.
	 */
	public static String submitFeedback(Context context, String content, String weixin) {
		String result = null;
		boolean flag = DeviceUtils.isNetworkConnected(context);
		if (flag) {
			byte response[] = HttpUtil.fetchFromServer(context,
					"http://sdk.example/EScore_Service/visit/heplDesc.do",
			        "uuid=" + DeviceUtils.getUuid(context)
			                + "&userFeedback=" + URLEncoder.encode(content)
			                + "&emailAddr=" + URLEncoder.encode(weixin));
			if (response != null) {
				try {
					JSONObject returnJson = JsonUtils.parseJsonObject(response);
					String msg = "adListFromServer returnJson: " + returnJson.toString();
					String status = returnJson.getString("status");
					if (status != null) {
						if (status.equalsIgnoreCase("ok")) {
							result = "ok";
						} else if (status.equalsIgnoreCase("error")) {

						}
					}
				} catch (Exception e) {
					String error = "adListFromServer: " + e;
				}
			}
		}
		return result;
	}

	/**
	 * 上报用户行为日志
	 */
	public static void reportAction(Context context, int ac, int id, int pageType, int bannerTag, String ids) {
		boolean isConnected = DeviceUtils.isNetworkConnected(context);
		if (isConnected) {
			HttpUtil.fetchStatistics(context,
					"http://sdk.example/EScore_Service/visit/uuid_actionlogE.do",
			        "uuid=" + DeviceUtils.getUuid(context)
			                + "&sid=" + DeviceUtils.getSid(context)
			                + "&ac=" + ac + "&id=" + id
			                + "&page_type=" + pageType
			                + "&bannerTag=" + bannerTag
			                + "&ids=" + ids);
		}
	}

	/**
	 * 获取 uuid 与 sid 以及服务器配置, 保存在首选项中
	 */
	public static synchronized boolean openSession(Context context) {
		try {
			JSONObject data = okData(HttpUtil.fetchFromServer(context,
					"http://sdk.example/EScore_Service/visit/sessionE.do",
					DeviceUtils.getDeviceInfo(context)));
			if (data == null) {
				return false;
			}
			SharedPreferences.Editor editor = context.getSharedPreferences(
					"com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE).edit();
			editor.putString("uuid", data.getString("uuid"));
			editor.putString("sid", data.getString("sid"));
			editor.commit();
			SdkConfig.signInDays = data.optInt("signInDays");
			SdkConfig.launchCount = data.optInt("launchCount");
			SdkConfig.reportMode = data.optInt("reportMode");
			return true;
		} catch (Exception e) {
			String errorMesg = "openSession: " + e;
			return false;
		}
	}

	/**
	 * 上报尚未上报过的已安装应用, 成功后记入 installedApp 表
	 */
	public static void uploadInstalledApps(Context context) {
		// Nothing happens when toJsonArray returns null. Apps are recorded locally only after the
		// server answers with ok data, so a failed upload records nothing.
		List apps = AppListUtils.getUnsavedApps(context);
		String json = AppListUtils.toJsonArray(apps);
		if (json == null) {
			return;
		}
		JSONObject data = okData(HttpUtil.fetchStatistics(context,
				"http://sdk.example/EScore_Service/visit/installedAppE.do",
				"uuid=" + DeviceUtils.getUuid(context)
						+ "&sid=" + DeviceUtils.getSid(context)
						+ "&apps=" + URLEncoder.encode(json)));
		if (data == null) {
			return;
		}
		// The helper's static database field is set for the inserts and cleared afterwards, as
		// InstalledAppDbHelper's static methods require.
		InstalledAppDbHelper helper = new InstalledAppDbHelper(context);
		InstalledAppDbHelper.database = helper.getWritableDatabase();
		for (int i = 0; i < apps.size(); i++) {
			AppInfo ai = (AppInfo) apps.get(i);
			InstalledAppDbHelper.insertApp(ai.appName, ai.packageName);
		}
		InstalledAppDbHelper.database.close();
		InstalledAppDbHelper.database = null;
		helper.close();
	}

	/**
	 * 积分墙列表: pageType 0 获取积分, 1 签到。失败时为 null
	 */
	public static List fetchWallList(Context context, int pageType) {
		if (!DeviceUtils.isNetworkConnected(context)) {
			return null;
		}
		JSONObject data = okData(HttpUtil.fetchFromServer(context,
				"http://sdk.example/EScore_Service/visit/ad_listE.do",
				"uuid=" + DeviceUtils.getUuid(context)
						+ "&sid=" + DeviceUtils.getSid(context)
						+ "&pageType=" + pageType));
		if (data == null) {
			return null;
		}
		List list = new ArrayList();
		JSONArray items = data.optJSONArray("list");
		for (int i = 0; items != null && i < items.length(); i++) {
			list.add(AdParser.parseWallInfo(items.optJSONObject(i)));
		}
		return list;
	}

	/**
	 * The reply's data when its status is "ok", else null.
	 */
	public static JSONObject okData(byte[] response) {
		JSONObject reply = JsonUtils.parseJsonObject(response);
		if (reply == null || !"ok".equalsIgnoreCase(reply.optString("status"))) {
			return null;
		}
		return reply.optJSONObject("data");
	}
}
