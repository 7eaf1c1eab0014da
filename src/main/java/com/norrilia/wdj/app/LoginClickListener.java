/*
 * Validates ActLogin's form and starts the login request. After the IMEI check it tests the
 * trimmed username and password lengths. It then fills activity.user with the trimmed credentials,
 * the device ID and the MAC address, and runs BindTask on a worker thread that reports to
 * activity.handler.
 */
package com.norrilia.wdj.app;

import android.view.View;
import android.widget.Toast;

import com.norrilia.wdj.api.AccountLoader;
import com.norrilia.wdj.task.BindTask;

final class LoginClickListener implements View.OnClickListener {
	final ActLogin activity;

	LoginClickListener(ActLogin activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		AccountLoader accountLoader = new AccountLoader(activity);
		// This check runs before the button is disabled, so a failure here leaves the button as it
		// was.
		if (!accountLoader.checkImei()){
			Toast.makeText(activity, "本地错误IM", Toast.LENGTH_LONG).show();
			return;
		}
		// 设为不可用，防止重复提交
		activity.loginButton.setEnabled(false);
		
		// The bounds are inclusive: usernames of 4 to 20 characters pass, while 3 or 21 fail.
		// Lengths are measured after trimming, so surrounding spaces don't count.
		if (activity.usernameInput.getText().toString().trim().length()<4){
			Toast.makeText(activity, "用户名不能小于4位", Toast.LENGTH_LONG).show();
			activity.loginButton.setEnabled(true);
			return;
		}
		if (activity.usernameInput.getText().toString().trim().length()>20){
			Toast.makeText(activity, "用户名不能大于20位", Toast.LENGTH_LONG).show();
			activity.loginButton.setEnabled(true);
			return;
		}
		// The password has only a lower bound; 6 characters is the shortest accepted.
		if (activity.passwordInput.getText().toString().trim().length()<6){
			Toast.makeText(activity, "密码不能小于6位", Toast.LENGTH_LONG).show();
			activity.loginButton.setEnabled(true);
			return;
		}
		// The values are stored trimmed, matching what the length checks measured.
		activity.user.setUsername(activity.usernameInput.getText().toString().trim());
		activity.user.setPassword(activity.passwordInput.getText().toString().trim());
		activity.user.setImei(activity.telephonyManager.getDeviceId());
		AccountLoader account = new AccountLoader(activity.getApplicationContext());
		// The MAC address comes from a second AccountLoader built on the application context.
		String macAddr = account.getMacAddress();
		activity.user.setMac(macAddr);
		new Thread(new BindTask(activity, activity.user, activity.handler))
				.start();
	}
}
