/*
 * Handles the reply to a feedback submission. It re-enables the submit button first. A "-1" reply
 * shows a network-error toast and calls goBack. Any other reply is parsed as JSON, and goBack is
 * called whatever the result, with a thank-you toast only when result equals ResultCodes.SUCCESS.
 */
package com.norrilia.wdj.app;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import com.norrilia.wdj.api.ResultCodes;
import com.norrilia.wdj.util.ToastUtil;

// 用于获取网络响应
final class FeedbackHandler extends Handler {
	final ActJianyi activity;

	FeedbackHandler(ActJianyi activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		String jsonStr = msg.obj.toString();
		activity.submitButton.setEnabled(true);

		if (jsonStr.equals("-1")) {
			Toast.makeText(activity, "网络错误", Toast.LENGTH_LONG).show();
			activity.goBack();
		} else {
			try {
				JSONObject json = new JSONObject(jsonStr);
				int result = json.getInt("result");
				if (result == ResultCodes.SUCCESS) {
					ToastUtil.show(activity, "感谢您对我们的建议，我们将会努力做的更好");
					activity.goBack();
				} else {
					activity.goBack();
				}
			} catch (JSONException e) {
				// Malformed JSON, or a reply without result, keeps the screen open with the button
				// already enabled again.
				e.printStackTrace();
			}
		}
	}
}
