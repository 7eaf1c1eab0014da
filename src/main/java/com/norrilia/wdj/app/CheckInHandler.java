/*
 * Shows the outcome of a check-in request on ActQianDao and re-enables its button. The JSON
 * "result" code "3" means already checked in today, and "1" carries the score and streak figures.
 * Once the reply parses, today's date is stored under prefsDateKey, which CheckInClickListener
 * compares to refuse another attempt that day.
 */
package com.norrilia.wdj.app;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

class CheckInHandler extends Handler {
	final ActQianDao activity;

	CheckInHandler(ActQianDao act) {
		activity = act;
	}

	public final void handleMessage(Message message) {
		String response = message.obj.toString();
		Log.i(activity.tag, "签到返回:" + message.obj.toString());
		activity.checkInButton.setEnabled(true);
		if (message.obj.toString().equals("-1")) {
			Toast.makeText(activity, "网络错误", Toast.LENGTH_LONG).show();	
		}
		try {
			JSONObject object = new JSONObject(response);
			if (object.getString("result").equals("3")){
				ActQianDao.showAlert(activity, "今天已领取过了!您可以去赚钱通道做任务,赚取大量金币哦!", "提示");
			} else{
				if (object.getString("result").equals("1")){
					int num = object.getInt("num");
					int shengyunum = object.getInt("shengyunum");
					int score = object.getInt("score");
					// When shengyunum is 0 only the score is shown. Otherwise num and shengyunum
					// are added, e.g. score 10, num 3, shengyunum 4.
					if (shengyunum == 0)
						ActQianDao.showAlert(activity, "今日获得" + score + "金币", "提示");
					else {
						ActQianDao.showAlert(activity, "今日获得" + score + "金币,已连续领取" + num + "天,再连续领"+ shengyunum + "天就能获得大礼，加油哦", "签到成功");
					}
				}
			}

			// Reached for any reply whose needed keys exist, including codes other than 1 and 3. A
			// JSONException skips it, so the stored date stays unchanged.
			activity.prefsEditor.putString(activity.prefsDateKey, activity.dateFormat.format(new Date()));
			activity.prefsEditor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
