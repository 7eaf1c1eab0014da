/*
 * Rebuilds the shared QQWeiboListAct.weiboList from the info array in the reply's data object.
 * Each entry becomes one map holding weiboid, text, leixing set to qq and a today_repost flag. The
 * adapter is then refreshed on the UI thread. The flag is worked out from the repost record that
 * QQRepostHandler maintains in WeiboPrefs.
 */
package com.norrilia.wdj.app;

import android.util.Log;

import com.tencent.weibo.sdk.android.b.e;
import com.tencent.weibo.sdk.android.c.a_2;
import com.norrilia.wdj.util.WeiboPrefs;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class QQWeiboListCallback implements a_2 {
	final QQWeiboListAct activity;

	QQWeiboListCallback(final QQWeiboListAct activity) {
		this.activity = activity;
	}

	public final void a(final Object result) {
		try {
			if (QQWeiboListAct.weiboList != null) {
				// Clearing first means rows from an earlier load never stay next to the new ones.
				QQWeiboListAct.weiboList.clear();
			}
			// stored as "date:id1,id2,..." for the weibos reposted that day
			activity.repostRecord = WeiboPrefs.getInstance(activity)
					.getString(WeiboPrefs.repostQqKey,"");
			e answer = (e) result;
			JSONObject data = (JSONObject) ((JSONObject) answer.b())
					.get("data");
			JSONArray info = (JSONArray) data.get("info");
			for (int i = 0; i < info.length(); i++) {
				// Each row needs a fresh map; reusing one map would make every list entry the same
				// object, holding the last row.
				activity.params = new HashMap();
				JSONObject obj = (JSONObject) info.get(i);
				String text = obj.get("origtext").toString();
				String weiboid = obj.getString("id").toString();
				activity.params.put("weiboid", weiboid);
				activity.params.put("text", text);
				activity.params.put("leixing", "qq");
				// A row is marked only when the stored date is today and its id is one of the comma
				// list's.
				if (activity.repostRecord.split(":").length > 1
						&& activity.repostRecord.split(":")[0]
								.equals(activity.dateFormat.format(new Date()))
						&& ("," + activity.repostRecord.split(":")[1] + ",").indexOf("," + weiboid + ",") >= 0) {
					activity.params.put("today_repost", "1");
				} else {
					activity.params.put("today_repost", "0");
				}
				QQWeiboListAct.weiboList.add(activity.params);
				Log.i(activity.logTag, activity.params.toString());
			}
			activity.runOnUiThread(new WeiboListRefreshRunnable(this));
		} catch (Exception e) {
			// A parse failure is only logged. Rows added before it stay in the list, and the
			// adapter is not refreshed.
			Log.e(activity.logTag, e.getMessage());
		}
	}
}
