/*
 * Handles the server reply after a follow. It toasts the coins awarded on ResultCodes.SUCCESS, or
 * an already-followed notice on ResultCodes.REJECTED. It then records the follow in WeiboPrefs and
 * finishes the activity in every case.
 */
package com.norrilia.wdj.app;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import com.norrilia.wdj.api.ResultCodes;
import com.norrilia.wdj.util.ToastUtil;
import com.norrilia.wdj.util.WeiboPrefs;

// 用于获取网络响应
final class WeiboFollowHandler extends Handler {
	final WeiboAct activity;
	WeiboFollowHandler(WeiboAct activity){
		this.activity=activity;
	}
	public final void handleMessage(Message msg) {
		String jsonStr = msg.obj.toString();
		Log.i(activity.tag, "微博返回:" + jsonStr);

		// No return here: "-1" is not a JSON object, so the parse below throws and followKey is
		// left unset.
		if (jsonStr.equals("-1")) {
			Toast.makeText(activity, "网络错误", Toast.LENGTH_LONG).show();
		}

		try {
			JSONObject json = new JSONObject(jsonStr);
			if (json.getInt("result") == ResultCodes.SUCCESS) {
				int leixing = json.getInt("leixing");
				int jinbian = json.getInt("jifenbian");

				ToastUtil.show(activity, "恭喜您获得" + jinbian + "金币");
			} else if (json.getInt("result") == ResultCodes.REJECTED) {
				ToastUtil.show(activity,"您已经关注过了！");
			}
			// Written for any parsed result code, not only the two toasted ones; WeiboSendListener
			// reads a value above 0 as already followed.
			WeiboPrefs.getInstance(activity).putInt(activity.followKey, 1);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		activity.finish();
	}
}
