package com.dorvarex.escore.sdk.download;

import android.content.Context;

import com.dorvarex.escore.sdk.device.AdParser;
import com.dorvarex.escore.sdk.device.DeviceUtils;
import com.dorvarex.escore.sdk.device.JsonUtils;
import com.dorvarex.escore.sdk.net.HttpUtil;
import com.dorvarex.escore.sdk.widget.AdDetail;

import org.json.JSONObject;

public final class EScoreApi {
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

	public static String submitFeedback(Context context, String content, String weixin) {
		String result = null;
		boolean flag = DeviceUtils.isNetworkConnected(context);
		if (flag) {
			byte response[] = HttpUtil.fetchFromServer(context,
					"http://sdk.example/EScore_Service/visit/heplDesc.do",
			        "uuid=" + DeviceUtils.getUuid(context)
			                + "&userFeedback=" + content
			                + "&emailAddr=" + weixin);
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
}
