/*
 * Turns a server reply on the UI thread into a toast: "-1" means a network error, otherwise the
 * text is parsed as JSON and its result code chooses the message.
 */
package com.norrilia.wdj.app;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.norrilia.wdj.api.ResultCodes;
import com.norrilia.wdj.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class XiazaiResultHandler extends Handler {
	@Override
	public final void handleMessage(Message message) {
		// message.obj must be set; it is expected to be either "-1" or a JSON object string.
		String result = message.obj.toString();

		if (result.equals("-1")) {
			Toast.makeText(this.activity, "网络错误", Toast.LENGTH_LONG).show();
		} else {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				// The result field is read again in each branch; an unrecognised code reaches the
				// generic error toast.
				if (jsonObject.getInt("result") == ResultCodes.SUCCESS) {
					// The value is unused, but a missing key still throws JSONException, which
					// skips the success toast.
					jsonObject.getInt("leixing");
					int amount = jsonObject.getInt("jifenbian");
					ToastUtil.showToast(this.activity, "恭喜您体验应用获得" + amount
							+ "金币");
				} else if (jsonObject.getInt("result") == ResultCodes.USER_MISMATCH) {
					Toast.makeText(this.activity, "用户信息不匹配,您是不是换手机号了。",
							Toast.LENGTH_LONG).show();
				} else if (jsonObject.getInt("result") == ResultCodes.DAILY_LIMIT) {
					Toast.makeText(this.activity, "超过一天能获取积分的上限",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this.activity, "其他錯誤", Toast.LENGTH_LONG)
							.show();
				}
			} catch (JSONException e) {
				// Malformed JSON is only printed; the user sees no toast.
				e.printStackTrace();
			}
		}
	}

	XiazaiResultHandler(ActXiazai activity) {
		this.activity = activity;
	}

	final ActXiazai activity;
}
