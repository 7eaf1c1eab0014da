/*
 * Turns a JSON response string into rows of the static ListWeiBoAct.weiboList and then refreshes
 * the list on the UI thread. Each entry of statuses becomes a map holding the id, text, counts,
 * the source "sina" and a today_repost flag. The error callback only logs.
 */
package com.norrilia.wdj.app;

import android.util.Log;

import com.norrilia.wdj.util.WeiboPrefs;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * sina微博列表请求回调监听.</br> 成功时的返回值是一个JSON数据.
 *
 */
final class WeiboStatusListener implements com.weibo.sdk.android.net.g {
	final ListWeiBoAct activity;

	WeiboStatusListener(ListWeiBoAct activity) {
		this.activity = activity;
	}

	@Override
	public void a(com.weibo.sdk.android.i e) {
		Log.e("sendweibo", "weibo错误,错误码:" + e.a() + ",msg:"
				+ e.getMessage());
	}

	@Override
	public void a(String weiboStr) {
		// The repost record is read as date:id1,id2,... with the date in the activity's
		// dateFormat. The empty default splits into one part, so no row is flagged.
		this.activity.repostRecord = WeiboPrefs
				.getInstance(this.activity).getString(WeiboPrefs.repostSinaKey, "");
		try {
			JSONArray statusArray = new JSONObject(weiboStr)
					.getJSONArray("statuses");
			for (int i = 0; i < statusArray.length(); i++) {
				// A fresh map is needed for each status because each one is added to the list;
				// reusing one map would make every row identical.
				this.activity.requestParams = new HashMap<String, String>();
				JSONObject statusObj = statusArray.getJSONObject(i);
				String weiboId = statusObj.getString("idstr");
				String text = statusObj.getString("text");
				String reposts_count = statusObj.getString("reposts_count");
				String comments_count = statusObj.getString("comments_count");
				String attitudes_count = statusObj.getString("attitudes_count");
				this.activity.requestParams.put("weiboid", weiboId);
				this.activity.requestParams.put("text", text);
				this.activity.requestParams.put("reposts_count", reposts_count);
				this.activity.requestParams.put("comments_count", comments_count);
				this.activity.requestParams.put("attitudes_count", attitudes_count);
				this.activity.requestParams.put("today_repost", "0");
				this.activity.requestParams.put("leixing", "sina");
				// The ids are wrapped in commas before searching so that only whole ids match. For
				// example, a record for today listing "12,345" flags 345 but not 34.
				if ((this.activity.repostRecord.split(":").length > 1)
						&& (this.activity.repostRecord.split(":")[0].equals(this.activity.dateFormat
								.format(new Date())))
						&& (("," + this.activity.repostRecord.split(":")[1] + ",").indexOf("," + weiboId + ",") >= 0)) {
					this.activity.requestParams.put("today_repost", "1");
				} else {
					this.activity.requestParams.put("today_repost", "0");
				}
				// Rows are appended to whatever the list already holds.
				ListWeiBoAct.weiboList.add(this.activity.requestParams);
			}
			// The refresh is posted only after every status is added. A parse failure part-way
			// through keeps the rows already added and skips the refresh.
			this.activity.runOnUiThread(new WeiboStatusRunnable(this));
		} catch (Exception e) {
			Log.e(this.activity.logTag, e.getMessage());
		}
	}

}
