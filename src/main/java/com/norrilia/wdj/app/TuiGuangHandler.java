/*
 * Turns one page of a reply's "rows" array into row maps appended to activity.items. Each map
 * copies name, creation time and earnings under the same keys and adds a running number. A
 * non-empty page calls refreshList; an empty page only calls toggleProgress and leaves items as
 * they were.
 */
package com.norrilia.wdj.app;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 处理响应
final class TuiGuangHandler extends Handler {
	final TuiGuangInfoAct activity;

	TuiGuangHandler(TuiGuangInfoAct activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		String jsonStr = msg.obj.toString();
		try {
			JSONObject json = new JSONObject(jsonStr);
			JSONArray jsonArr = json.getJSONArray("rows");
			if (jsonArr.length() != 0) {
				int size = jsonArr.length();
				for (int i = 0; i < size; i++) {
					JSONObject jsonItem = jsonArr.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					// Numbering continues across pages: page 2 with pageSize 10 numbers its first
					// row 11.
					map.put(TuiGuangInfoAct.keyIndex,
							String.valueOf((activity.page - 1)
									* activity.pageSize + i + 1));
					map.put(TuiGuangInfoAct.keyName,
							jsonItem.getString(TuiGuangInfoAct.keyName));
					map.put(TuiGuangInfoAct.keyCreateTime, jsonItem
							.getString(TuiGuangInfoAct.keyCreateTime));
					map.put(TuiGuangInfoAct.keyEarnings, jsonItem
							.getString(TuiGuangInfoAct.keyEarnings));
					activity.items.add(map);
				}

				activity.refreshList();
			}else{
				activity.toggleProgress();
			}
		} catch (JSONException e) {
			// A missing key or bad JSON stops the loop; rows added before that stay in items, but
			// refreshList is not called.
			e.printStackTrace();
		}
	}
}
