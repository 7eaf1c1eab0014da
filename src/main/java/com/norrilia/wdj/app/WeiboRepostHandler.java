/*
 * Handles the server reply after a repost and toasts either the coins awarded or the daily-limit
 * notice. It records today's reposted ids in WeiboPrefs under repostSinaKey. When ListWeiBoAct has
 * rows, it sets each row's today_repost and refreshes that list. The activity finishes in every
 * case, a reply that fails to parse included.
 */
package com.norrilia.wdj.app;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.norrilia.wdj.api.ResultCodes;
import com.norrilia.wdj.util.ToastUtil;
import com.norrilia.wdj.util.WeiboPrefs;

// 用于获取网络响应
final class WeiboRepostHandler extends Handler {
	final WeiboRepostAct activity;

	WeiboRepostHandler(WeiboRepostAct activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		String jsonStr = msg.obj.toString();
		Log.i(activity.tag, "微博服务器返回:" + jsonStr);
		// No return here: "-1" fails the parse below, so nothing is recorded before finish.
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
				ToastUtil.show(activity,"您今日转发微博超过限制了。做做其他赚钱任务吧");
			}

			// The stored value has the form "day:id,id,…"; an empty value, or one from an earlier
			// day, is replaced by today's date and this id.
			activity.pendingText = WeiboPrefs.getInstance(activity)
					.getString(WeiboPrefs.repostSinaKey, "");
			if (activity.pendingText.equals("")) {
				activity.pendingText = activity.dateFormat
						.format(new Date()) + ":" + activity.weiboId;

				WeiboPrefs.getInstance(activity).putString(
						WeiboPrefs.repostSinaKey, activity.pendingText);
			} else if (!activity.pendingText.split(":")[0]
					.equals(activity.dateFormat.format(new Date()))) {
				activity.pendingText = activity.dateFormat
						.format(new Date()) + ":" + activity.weiboId;

				WeiboPrefs.getInstance(activity).putString(
						WeiboPrefs.repostSinaKey, activity.pendingText);
			} else {
				// Same day, so the id is appended: ids "7" become "7,9" for weiboId 9. A repeated
				// id is appended again.
				activity.pendingText += "," + activity.weiboId;

				WeiboPrefs.getInstance(activity).putString(
						WeiboPrefs.repostSinaKey, activity.pendingText);
			}

			if (ListWeiBoAct.weiboList != null
					&& ListWeiBoAct.weiboList.size() > 0) {
				if (activity.pendingText.split(":").length > 1
						&& activity.pendingText
								.split(":")[0]
								.equals(activity.dateFormat
										.format(new Date()))) {
					for (Map<String, String> m : ListWeiBoAct.weiboList) {
						// Commas on both sides make only whole ids match: ",7,9," contains ",9,"
						// but not ",79,".
						if (("," + activity.pendingText
								.split(":")[1] + ",").indexOf(
										"," + m.get("weiboid") + ",") >= 0) {
							m.put("today_repost", "1");
						} else {
							m.put("today_repost", "0");
						}
					}
					ListWeiBoAct.refreshList();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		activity.finish();
	}
}
