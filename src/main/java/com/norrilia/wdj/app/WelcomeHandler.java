/*
 * Handles the startup reply on WelcomeActivity and decides when to leave the welcome screen. If
 * the reply's result equals ResultCodes.ACCOUNT_EXISTS, the returned account fields are saved as a
 * local user through UserDao. The finally block then runs whatever the reply was. When startTime
 * is set, it keeps the screen up for at least 3000 ms from startTime; otherwise, or once that time
 * has passed, it starts nextScreen and finishes.
 */
package com.norrilia.wdj.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.norrilia.wdj.api.ResultCodes;
import com.norrilia.wdj.model.UserDao;
import com.norrilia.wdj.model.UserInfo;
import com.norrilia.wdj.util.ToastUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

final class WelcomeHandler extends Handler {
	final WelcomeActivity activity;

	WelcomeHandler(WelcomeActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message message) {
		String response = message.obj.toString();
		// A "-1" reply still goes to parsing, fails there into the catch, and the finally block
		// still moves on.
		if (response.equals("-1")){
			Toast.makeText(activity, "网络错误", Toast.LENGTH_LONG).show();

		}
		try {
			// getInt throws when "result" is missing or not numeric, so no user is saved and only
			// the finally block runs.
			JSONObject object = new JSONObject(response);
			
			if (object.getInt("result") == ResultCodes.ACCOUNT_EXISTS){
				ToastUtil.show(activity, "曾有账号，用曾有账号登录");
				UserInfo user = new UserInfo();
				user.setUsername(object.getString("username"));
				user.setPassword(object.getString("password"));
				user.setName(object.getString("name"));
				user.setImei(object.getString("imei"));
				user.setShop(object.getString("shangjia"));
				user.setMac(object.getString("mac"));
				user.setIp(object.getString("ip"));
				UserDao userDao = new UserDao(activity);
				userDao.insertUser(user);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}finally{
			// Without startTime no remaining wait can be computed, so the next screen opens at
			// once.
			if (activity.startTime!=null) {
				activity.endTime = new Date();
				long elapsed = (activity.endTime.getTime())
						-(activity.startTime.getTime());
				Log.e("aaaaa", activity.dateTimeFormat.format(activity.endTime)
						+ "----"
						+ activity.dateTimeFormat.format(activity.startTime)
						+ "==" + elapsed);
				// Example: a response 1200 ms after startTime gives elapsed 1200, so startAfterDelay
				// receives 1800.
				if (elapsed < 3000) {
					activity.startAfterDelay(3000 - elapsed);

				} else {
					// Reached when 3000 ms or more have passed, e.g. elapsed 3500. The next screen
					// starts immediately, without startAfterDelay.
					Intent intent = new Intent(activity, activity.nextScreen());
					activity.startActivity(intent);
					activity.finish();
				}
			} else {
				Intent intent = new Intent(activity, activity.nextScreen());
				activity.startActivity(intent);
				activity.finish();
			}
		} 
	}
}
