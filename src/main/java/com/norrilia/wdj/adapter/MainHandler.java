/*
 * Handles fetch replies for MainView on the thread of the Looper it was created on. A reply with
 * what 100 carries JSON exchange rows that become the scrolling info line, and what 200 carries
 * the task list. Both cases write MainView's static fields, so the data outlives the view
 * instance, and then update owner's views. A reply whose text is "-1" is ignored, and a JSON or
 * number parsing failure is swallowed, which ends that case early.
 */
package com.norrilia.wdj.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.norrilia.wdj.model.Quanapp;
import com.norrilia.wdj.util.WeiboPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class MainHandler extends Handler {
	final MainView owner;

	MainHandler(MainView owner) {
		this.owner = owner;
	}

	public final void handleMessage(Message msg) {
		// msg.obj must be non-null, since its toString() is taken before the "-1" check.
		String result = msg.obj.toString();
		if (!result.equals("-1")) {
			switch(msg.what){
			case 100:
				StringBuffer sb = new StringBuffer();
				try {
					JSONObject myJson = new JSONObject(result);
					JSONArray json = myJson.getJSONArray("rows");
					// Each row appends text such as name于createTime,兑换了shuliang followed by the
					// payNamesAlt entry for leixing; the time part is skipped when createtime is
					// empty, and leixing must be a valid index into that array.
					for (int i = 0; i < json.length(); i++) {
						JSONObject row = json.getJSONObject(i);
						String createTime = row.getString("createtime");
						Integer shuliang = Integer
								.parseInt(row.getString("shuliang"));
						Integer leixing = Integer.parseInt(row
								.getString("leixing"));
						String name = row.getString("name");
						sb.append(name);
						if (createTime != null && !createTime.equals("")) {
							sb.append("于" + createTime + ",");
						}
						sb.append("兑换了");
						sb.append(shuliang);
						sb.append(Quanapp.payNamesAlt[leixing] + "。    ");
					}
					MainView.exchangeInfo = sb.toString();
					owner.infoText.setText(MainView.exchangeInfo);
					owner.infoText.setVisibility(View.VISIBLE);
					owner.infoText.setSelected(true);
				} catch (Exception e) {

				}
				break;
			case 200:
				try {
					// The static list is replaced before parsing, so a row missing a key stops the
					// loop with only the earlier rows added and dataSource left as it was.
					MainView.taskList = new ArrayList();
					Map m;
					JSONObject myJson = new JSONObject(result);
					JSONArray json = myJson.getJSONArray("rows");
					for (int i = 0; i < json.length(); i++) {
						m = new HashMap();
						JSONObject row = json.getJSONObject(i);
						String name = row.getString("name");
						String title = row.getString("title");
						String miaoshu = row.getString("miaoshu");
						String dianlekey = row.getString("appkey");
						// For the row with this name and a non-empty appkey, the key is written to
						// WeiboPrefs only when it differs from the stored value, whose default is
						// "-1".
						if (dianlekey != null && dianlekey.length() > 0
								&& name.equals("点乐")) {
							if (!dianlekey.equals(WeiboPrefs.getInstance(
									owner.context).getString(Quanapp.dianleKey,
									"-1")))
								WeiboPrefs.getInstance(owner.context)
										.putString(Quanapp.dianleKey,
												dianlekey);
						}
						m.put("name", name);
						m.put("title", title);
						m.put("miaoshu", miaoshu);
						MainView.taskList.add(m);
					}
					// Marking the list as server data stops MainView.createView from starting
					// another DelayedFetchTask while the list is non-empty.
					MainView.dataSource = 1;
					owner.updateList(MainView.taskList);
				} catch (Exception e) {

				}
				break;
			default:
				break;
		  }
		}
	}

}
