/*
 * Reads fansnum from the data object of the reply and stores it under WeiboPrefs.qqFansKey, where
 * QQRewardCallback later checks it against 30.
 */
package com.norrilia.wdj.app;

import android.util.Log;

import com.tencent.weibo.sdk.android.b.e;
import com.tencent.weibo.sdk.android.c.a_2;
import com.norrilia.wdj.util.WeiboPrefs;

import org.json.JSONObject;

final class QQFansCallback implements a_2 {
	final QQWeiboListAct activity;

	QQFansCallback(final QQWeiboListAct activity) {
		this.activity = activity;
	}

	public final void a(final Object result) {
		try {
			e answer = (e) result;
			// When answer.c() is false, or parsing fails, the previously stored count is kept.
			if (answer.c()) {
				// The value goes through toString and parseInt, so both a JSON number and a
				// numeric string are accepted.
				int fans = Integer.parseInt(((JSONObject) ((JSONObject) answer
						.b()).get("data")).get("fansnum").toString());
				Log.i(activity.logTag, "fans:" + fans);
				WeiboPrefs prefs = WeiboPrefs.getInstance(activity);
				prefs.putInt(WeiboPrefs.qqFansKey, fans);
			}
		} catch (Exception e) {
		}
	}
}
