/*
 * Handles the server reply after a QQ weibo repost. It toasts the jifenbian amount or the
 * daily-limit notice, appends the reposted id to today's repost record in WeiboPrefs, flags the
 * matching rows of the shared QQWeiboListAct.weiboList and closes the repost screen. The record it
 * keeps is the one QQWeiboListCallback matches against when it builds the list.
 */
package com.norrilia.wdj.app;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.norrilia.wdj.api.ResultCodes;
import com.norrilia.wdj.util.ToastUtil;
import com.norrilia.wdj.util.WeiboPrefs;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class QQRepostHandler extends Handler {
	final QQWeiboRepostAct activity;

	QQRepostHandler(QQWeiboRepostAct activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String result = msg.obj.toString();
		Log.i(activity.logTag, "微博服务器返回:" + result);
		// A "-1" reply also fails JSON parsing, so it goes to the catch and then to finish without
		// touching the record.
		if (result.equals("-1")) {
			Toast.makeText(activity, "网络错误", Toast.LENGTH_LONG).show();
		}
		try {
			JSONObject json;
			json = new JSONObject(result);
			if (json.getInt("result") == ResultCodes.SUCCESS) {
				json.getInt("leixing");
				int jinbian = json.getInt("jifenbian");
				ToastUtil.show(activity, "恭喜您获得" + jinbian + "金币");
			} else if (json.getInt("result") == ResultCodes.OVER_LIMIT) {
				ToastUtil.show(activity, "您今日转发微博超过限制了。做做其他赚钱任务吧");
			}

			// This is reached for any parsed result code, not only SUCCESS.
			activity.content = WeiboPrefs.getInstance(activity).getString(WeiboPrefs.repostQqKey,"");
			Log.i(activity.logTag, "wbids:" + activity.content);
			// There are three cases. With no record, a new one starts. A record from another day
			// is replaced, so D1:7,8 becomes D2:9. A record from today gets the id appended, so
			// D2:9 becomes D2:9,12.
			if (activity.content.equals("")) {
				activity.content = activity.dateFormat.format(new Date()) + ":"
						+ activity.weiboId;
				WeiboPrefs.getInstance(activity).putString(WeiboPrefs.repostQqKey,
						activity.content);
			} else if (!activity.content.split(":")[0].equals(activity.dateFormat
					.format(new Date()))) {
				activity.content = activity.dateFormat.format(new Date()) + ":"
						+ activity.weiboId;
				WeiboPrefs.getInstance(activity).putString(WeiboPrefs.repostQqKey,
						activity.content);
			} else {
				activity.content += "," + activity.weiboId;
				WeiboPrefs.getInstance(activity).putString(WeiboPrefs.repostQqKey,
						activity.content);
			}

			if (QQWeiboListAct.weiboList != null
					&& QQWeiboListAct.weiboList.size() > 0
					&& activity.content.split(":").length > 1
					&& activity.content.split(":")[0].equals(activity.dateFormat
							.format(new Date()))) {
				for (Map<String, String> map : QQWeiboListAct.weiboList) {
					// Both sides are wrapped in commas so that only whole ids match: id 1 is not
					// found in ,12,13, even though 12 starts with 1.
					if (("," + activity.content.split(":")[1] + ",").indexOf("," + map.get("weiboid")
							+ ",") >= 0) {
						map.put("today_repost", "1");
					} else {
						map.put("today_repost", "0");
					}
				}
				QQWeiboListAct.refreshAdapter();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after success and after a JSONException alike.
		activity.finish();
	}
}
