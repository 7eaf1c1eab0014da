/*
 * Receives text results on the handler's thread and shows them on the help screen. The message
 * object is turned into a string, and the value "-1" raises a network-error toast. For what values
 * 2 and 6 the string is parsed as JSON. The first element of its rows array supplies a title and a
 * text, and both are rendered as HTML into the activity's views.
 */
package com.norrilia.wdj.app;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

final class HelpPicHandler extends Handler {
	final HelpAllPicAct activity;

	HelpPicHandler(HelpAllPicAct activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		// message.obj must be non-null, because toString is called on it directly.
		String mainText = message.obj.toString();
		Log.i("HelpAll", message.toString());
		if (mainText.equals("-1")) {
			Toast.makeText(this.activity, "网络错误", Toast.LENGTH_LONG).show();
		}
        switch(message.what) {
            case 2:
                try {
                    JSONObject jsonObject = (new JSONObject(mainText)).getJSONArray("rows").getJSONObject(0);
                    String titleText = jsonObject.getString("title");
                    String textText = jsonObject.getString("text");
                    jsonObject.getString("type");
                    this.activity.bodyText.setText(Html.fromHtml(textText));
                    this.activity.titleText.setText(Html.fromHtml(titleText));
                } catch(Exception exception) { }
                break;
            case 6:
                try {
                    JSONObject jsonObject = (new JSONObject(mainText)).getJSONArray("rows").getJSONObject(0);
                    String titleText = jsonObject.getString("title");
                    String textText = jsonObject.getString("text");
                    jsonObject.getString("type");
                    this.activity.bodyText.setText(Html.fromHtml(textText));
                    this.activity.titleText.setText(Html.fromHtml(titleText));
                } catch(Exception exception) { }
                break;
        }
	}
}
