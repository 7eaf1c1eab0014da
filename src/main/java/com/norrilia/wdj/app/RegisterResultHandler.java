/*
 * Interprets the JSON reply of a registration request on the handler's thread. An existing-account
 * code rebuilds the user from the reply's fields. A success code uses the user the activity
 * already holds. Both paths store the user through UserDao, open the main screen and finish.
 * Duplicate codes show a toast and keep the screen open.
 */
package com.norrilia.wdj.app;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.norrilia.wdj.api.ResultCodes;
import com.norrilia.wdj.model.UserDao;
import com.norrilia.wdj.model.UserInfo;
import com.norrilia.wdj.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理注册请求的返回结果.
 */
final class RegisterResultHandler extends Handler {
	final ActZhuce activity;

	RegisterResultHandler(ActZhuce activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		String jsonText = message.obj.toString();
		// After the network-error toast, the "-1" text is still parsed. JSONObject rejects it, and
		// the exception is caught below.
		if (jsonText.equals("-1")) {
			Toast.makeText(this.activity, "网络错误", Toast.LENGTH_LONG).show();
		}
		try {
			JSONObject json = new JSONObject(jsonText);
			// For an existing account, every listed key must be present. A missing one makes
			// getString throw after the toast is shown, and then nothing is stored.
			if (json.getInt("result") == ResultCodes.ACCOUNT_EXISTS) {
				ToastUtil.show(this.activity, "曾有账号，用曾有账号登录");
				UserInfo userInfo = new UserInfo();
				userInfo.setUsername(json.getString("username"));
				userInfo.setPassword(json.getString("password"));
				userInfo.setName(json.getString("name"));
				userInfo.setImei(json.getString("imei"));
				userInfo.setShop(json.getString("shangjia"));
				userInfo.setMac(json.getString("mac"));
				userInfo.setIp(json.getString("ip"));
				new UserDao(this.activity).insertUser(userInfo);
				this.activity.openMainActivity();
				this.activity.finish();
			} else if (json.getInt("result") == ResultCodes.ACCOUNT_DUPLICATE) {
				Toast.makeText(this.activity, "账号重复，请重新输入", Toast.LENGTH_LONG).show();
			} else if (json.getInt("result") == ResultCodes.NICKNAME_DUPLICATE) {
				Toast.makeText(this.activity, "昵称重复，请重新输入", Toast.LENGTH_LONG).show();
			} else if (json.getInt("result") == ResultCodes.IM_DUPLICATE) {
				Toast.makeText(this.activity, "您的IM存在重复,注册失败", Toast.LENGTH_LONG).show();
			} else if (json.getInt("result") == ResultCodes.SUCCESS) {
				Toast.makeText(this.activity, "注册成功", Toast.LENGTH_LONG).show();
				new UserDao(this.activity).insertUser(this.activity.user);
				this.activity.openMainActivity();
				this.activity.finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The button is re-enabled on every path, including parse failures, which undoes the
		// disable done by RegisterClickListener.
		this.activity.registerButton.setEnabled(true);
	}
}
