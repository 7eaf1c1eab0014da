/*
 * Turns server replies into rows of ActShenqing's list. The message object is read as JSON text,
 * and each element of its "rows" array becomes an AppInfo appended to activity.items. After the
 * whole page is added, refreshList is called once.
 */
package com.norrilia.wdj.app;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norrilia.wdj.model.AppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ApplyHandler extends Handler {
	final ActShenqing activity;

	ApplyHandler(ActShenqing activity) {
		this.activity = activity;
	}

	/**
	 * Appends one page of rows. An empty page blocks further loads and leaves the list as it is.
	 */
	public final void handleMessage(Message message) {

		// message.obj holds the raw reply text, so it must be non-null when the message arrives.
		String response = message.obj.toString();

		try {
			JSONArray array = new JSONObject(response).getJSONArray("rows");

			if (array.length() == 0) {
				activity.blockLoading(activity);
				return;
			}
			for (int i = 0; i < array.length(); i++) {

				// Each JSON key goes into a differently named AppInfo setter: "createtime" into
				// the image URL, "zt" into sales, "shuliang" into price and "leixing" into total
				// count. A missing key throws JSONException, which ends the loop and skips
				// refreshList, though rows already added stay in items.
				AppInfo item = new AppInfo();
				JSONObject app = array.getJSONObject(i);
				item.setImageUrl(app.getString("createtime"));
				item.setSales(app.getInt("zt"));
				item.setPrice(app.getDouble("shuliang"));
				item.setTotalCount(app.getInt("leixing"));
				activity.items.add(item);
				Log.i("shenqing", item.getImageUrl());
				
			}
			activity.refreshList();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
