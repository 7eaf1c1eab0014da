/*
 * Fills ActPaiHang's two ranking lists from server replies. Message what 100 turns the "rows"
 * array into AppDetail items shown in rankListView through ItemListAdapter. Message what 200 turns
 * it into ContactBean items shown in weekListView through InfoItemAdapter. Each reply builds a new
 * adapter that replaces the list's old one, and other what values are ignored.
 */
package com.norrilia.wdj.app;

import android.os.Handler;
import android.os.Message;

import com.norrilia.wdj.adapter.InfoItemAdapter;
import com.norrilia.wdj.adapter.ItemListAdapter;
import com.norrilia.wdj.model.AppDetail;
import com.norrilia.wdj.model.ContactBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RankHandler extends Handler{
	final ActPaiHang activity;

	RankHandler(ActPaiHang act) {
		activity=act;
	}

	public final void handleMessage(Message message) {
		String response = message.obj.toString();
		if (message.what == 100) {
			List<AppDetail> items = new ArrayList<AppDetail>();
			AppDetail item = new AppDetail();
			try {
				JSONArray array = new JSONObject(response).getJSONArray("rows");
				for (int i = 0; i < array.length(); i++) {
					item = new AppDetail();
					JSONObject app = array.getJSONObject(i);
					// The rank is the 1-based position in rows, so index 0 is shown as "1" and the
					// server's order is the rank order.
					item.setName(String.valueOf((i + 1)));
					// "jifenbian" is stored as size and "name" as version.
					item.setSize(app.getString("jifenbian"));
					item.setVersion(app.getString("name"));
					items.add(item);

				}
				// The adapter is set only after every row parses. A JSONException leaves the list
				// showing its previous adapter.
				ItemListAdapter adapter=new ItemListAdapter(activity.getApplicationContext(), items);
				activity.rankListView.setAdapter(adapter);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	
		if (message.what == 200) {
			List<ContactBean> items = new ArrayList<ContactBean>();
			ContactBean item = new ContactBean();
			try {
				JSONArray array = new JSONObject(response).getJSONArray("rows");
				for (int i = 0; i < array.length(); i++) {
					item = new ContactBean();
					JSONObject app = array.getJSONObject(i);
					// Same 1-based numbering; "tuijianshu" is stored as address and "name" as
					// phone.
					item.setNickname(String.valueOf((i + 1)));
					item.setAddress(app.getString("tuijianshu"));
					item.setPhone(app.getString("name"));
					items.add(item);

				}
				InfoItemAdapter adapter=new InfoItemAdapter(activity.getApplicationContext(), items);
				// As above, a parse failure skips this, and weekListView keeps its earlier
				// contents.
				activity.weekListView.setAdapter(adapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
}
