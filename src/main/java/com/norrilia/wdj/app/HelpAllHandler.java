/*
 * Takes the server reply for the help screen from msg.obj and shows its first row in ActHelpAll,
 * with title as HTML in subtitleText and text as HTML in contentText. Message codes 0 and 2 are
 * parsed the same way, and any other code only gets the log line. msg.obj must be non-null because
 * toString is called on it first.
 */
package com.norrilia.wdj.app;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

final class HelpAllHandler extends Handler {
	final ActHelpAll activity;

	HelpAllHandler(ActHelpAll activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String result = msg.obj.toString();
		Log.i("HelpAll", msg.toString());
		// A reply of "-1" shows the toast and then still reaches parsing, which throws and is
		// silently skipped, so the views keep their current text.
		if (result.equals("-1")) {
			Toast.makeText(activity, "网络错误", Toast.LENGTH_LONG).show();
		}
		switch (msg.what) {
		case 0:
			try {
				JSONObject json;
				json = new JSONObject(result);
				JSONArray rows = json.getJSONArray("rows");
				JSONObject obj = rows.getJSONObject(0);
				String title = obj.getString("title");
				String text = obj.getString("text");
				obj.getString("type");
				activity.contentText.setText(Html.fromHtml(text));
				activity.subtitleText.setText(Html.fromHtml(title));
			} catch (Exception e) {
			}
			break;
		case 2:
			try {
				JSONObject json;
				json = new JSONObject(result);
				JSONArray rows = json.getJSONArray("rows");
				JSONObject obj = rows.getJSONObject(0);
				String title = obj.getString("title");
				String text = obj.getString("text");
				obj.getString("type");
				activity.contentText.setText(Html.fromHtml(text));
				activity.subtitleText.setText(Html.fromHtml(title));
			} catch (Exception e) {
			}
			break;
		}
	}
}
