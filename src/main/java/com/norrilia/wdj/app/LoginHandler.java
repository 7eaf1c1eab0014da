/*
 * Handles the login reply on ActLogin. The JSON "result" code selects a message: -1 account error,
 * -2 password error, -3 account problem, 1 success. On success the server's ip, name and shangjia
 * fields are copied into activity.user, which is saved through UserDao; the main screen then opens
 * and the login screen finishes.
 */
package com.norrilia.wdj.app;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.norrilia.wdj.model.UserDao;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginHandler extends Handler {
	final ActLogin activity;

	LoginHandler(ActLogin activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message message) {
		String response = message.obj.toString();
		// Parsing still follows. A bare "-1" is not a JSON object, so it ends in the catch block.
		if (response.equals("-1")){
			Toast.makeText(activity, "网络错误", Toast.LENGTH_LONG).show();

		}
		try {
			JSONObject object = new JSONObject(response);
			if (object.getString("result").equals("-1")) {
				Toast.makeText(activity, "账号错误", Toast.LENGTH_LONG).show();
			} else if (object.getString("result").equals("-2")) {
				Toast.makeText(activity, "密码错误", Toast.LENGTH_LONG).show();
			} else if (object.getString("result").equals("-3")) {
				Toast.makeText(activity, "您的账号有问题，请联系管理员", Toast.LENGTH_LONG).show();
			} else if (object.getString("result").equals("1")) {
				Toast.makeText(activity, "登录成功", Toast.LENGTH_LONG).show();
				activity.user.setIp(object.getString("ip"));
				activity.user.setName(object.getString("name"));
				activity.user.setShop(object.getString("shangjia"));
				UserDao userDao = new UserDao(activity);
				userDao.insertUser(activity.user);
				activity.openMain();
				activity.finish();
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


		// Runs for every reply, including parse failures and unknown codes, so the user can try
		// again.
		activity.loginButton.setEnabled(true);
	}
}
