/*
 * Handles replies for ActTGHelp. A raw "-1" reply shows a network error and stops. Message what 1
 * carries the result of an apk package request: its integer "result" is compared with ResultCodes
 * constants. For APK_EXISTS and SUCCESS, "msg" is shown in hintText and copied to the clipboard.
 * Message what 2 only shows "msg" in hintText.
 */
package com.norrilia.wdj.app;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.norrilia.wdj.api.ResultCodes;
import com.norrilia.wdj.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class TgHelpHandler extends Handler {
	final ActTGHelp activity;

	TgHelpHandler(ActTGHelp activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message message) {
		String response = message.obj.toString();
		if (response.equals("-1")) {
			Toast.makeText(activity, "网络错误", Toast.LENGTH_LONG).show();
			return;
		} else {
			if (message.what == 1) {
				try {
					JSONObject resultObj = new JSONObject(response);

					int result = resultObj.getInt("result");

					Log.i(activity.tag, "返回结果:" + result);
					// The codes are tested in order BUSY, USER_NOT_FOUND, APK_EXISTS, SUCCESS. Any
					// other code falls through without feedback.
					if (result == ResultCodes.BUSY) {
						Toast.makeText(activity, "系统忙，稍后再申请", Toast.LENGTH_LONG).show();
						return;
					}

					if (result == ResultCodes.USER_NOT_FOUND) {
						Toast.makeText(activity, "查不到用户，请联系管理员", Toast.LENGTH_LONG).show();
						return;
					}

					if (result == ResultCodes.APK_EXISTS) {
						Toast.makeText(activity, "您已有专属apk包，不用重复申请", Toast.LENGTH_LONG).show();
						activity.hintText.setText(resultObj.getString("msg"));
						activity.clipboard.setText(resultObj.getString("msg"));
						return;
					}

					if (result == ResultCodes.SUCCESS) {
						ToastUtil.show(activity, "您的专属apk包申请成功");
						activity.hintText.setText(resultObj.getString("msg"));
						activity.clipboard.setText(resultObj.getString("msg"));
						return;
					}

				}

				catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (message.what == 2) {
				try {
					JSONObject resultObj = new JSONObject(response);
					activity.hintText.setText(resultObj.getString("msg"));
					return;

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

	}
}
