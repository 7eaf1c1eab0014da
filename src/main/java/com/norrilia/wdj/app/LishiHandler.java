/*
 * Fills ActLishi's list from server replies. Each element of the reply's "rows" array becomes an
 * AppRecord appended to activity.items, and refreshList runs once after the page.
 */
package com.norrilia.wdj.app;

import android.os.Handler;
import android.os.Message;

import com.norrilia.wdj.model.AppRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LishiHandler extends Handler {
	final ActLishi activity;

	LishiHandler(ActLishi activity) {
		this.activity = activity;
	}

	/**
	 * Appends one page of rows to the list. An empty page blocks further loads and leaves the list
	 * unchanged.
	 */
	public final void handleMessage(Message message) {

		// message.obj carries the raw JSON reply text.
		String response = message.obj.toString();

		try {
			JSONArray array = new JSONObject(response).getJSONArray("rows");

			if (array.length() == 0) {
				activity.blockLoading(activity);
				return;
			}
			for (int i = 0; i < array.length(); i++) {

				// "createtime" goes to author, "jifenbian" to size, "type" to downloads and
				// "leixing" to rating. A missing key aborts the page before refreshList, leaving
				// rows already added in items.
				AppRecord item = new AppRecord();
				JSONObject app = array.getJSONObject(i);
				item.setAuthor(app.getString("createtime"));
				item.setSize(app.getInt("jifenbian"));
				item.setDownloads(app.getInt("type"));
				item.setRating(app.getInt("leixing"));
				activity.items.add(item);
			}
			activity.refreshList();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
