/*
 * Parses a JSON response string for followers_count and saves it as an int under
 * WeiboPrefs.sinaFansKey. The other callback only logs the error message under the activity's log
 * tag.
 */
package com.norrilia.wdj.app;

import android.util.Log;

import com.norrilia.wdj.util.WeiboPrefs;

import org.json.JSONObject;

/**
 * 新浪粉丝数量请求回调.</br> 成功时保存粉丝数到本地.
 *
 *
 */
final class WeiboFansListener implements com.weibo.sdk.android.net.g {
	final ListWeiBoAct activity;

	WeiboFansListener(ListWeiBoAct activity) {
		this.activity = activity;
	}

	@Override
	public void a(com.weibo.sdk.android.i e) {
		Log.e(this.activity.logTag,
				"===================rQueryyhError = " + e.getMessage());
	}

	@Override
	public void a(String response) {
		try {
			JSONObject json = new JSONObject(response);
			// get returns any JSON type, so toString followed by parseInt accepts both numbers and
			// numeric strings. A missing key or non-numeric text throws, and the error is logged
			// with the response as the tag.
			int weiboFans = Integer.parseInt(json.get("followers_count")
					.toString());
			Log.i(this.activity.logTag, "sina_fans:" + weiboFans);
			WeiboPrefs.getInstance(this.activity).putInt(WeiboPrefs.sinaFansKey,
					weiboFans);
		} catch (Exception e) {
			Log.e(response, e.getMessage());
		}
	}

}
