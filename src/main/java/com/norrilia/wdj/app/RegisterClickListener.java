/*
 * Validates the registration form, then fills the activity's shared UserInfo with the entered
 * fields and device details. It then posts the user on a background SubmitHostTask whose reply
 * goes to the activity's handler. The register button is re-enabled on every validation failure.
 * On the submit path it stays disabled until RegisterResultHandler re-enables it after the reply.
 * All length checks use trimmed text.
 */
package com.norrilia.wdj.app;

import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.norrilia.wdj.api.AccountLoader;
import com.norrilia.wdj.model.UserInfo;
import com.norrilia.wdj.task.SubmitHostTask;

/**
 * 点击注册按钮监听. 校验用户输入的基本信息后收集设备信息并提交注册.
 */
final class RegisterClickListener implements View.OnClickListener {
	final ActZhuce activity;

	RegisterClickListener(ActZhuce activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A failed IMEI check stops here, before the button state is touched.
		if (!new AccountLoader(this.activity).checkImei()) {
			Toast.makeText(this.activity, "本地错误IM", Toast.LENGTH_LONG).show();
		} else {
			this.activity.registerButton.setEnabled(false);
			// Checks run in order and stop at the first failure: username 4 to 20 characters,
			// password at least 6, and nickname 1 to 10. For example, a 3-character username is
			// rejected before the password is examined.
			if (this.activity.phoneInput.getText().toString().trim().length() < 4) {
				Toast.makeText(this.activity, "用户名不能小于4位", Toast.LENGTH_LONG).show();
				this.activity.registerButton.setEnabled(true);
			} else if (this.activity.phoneInput.getText().toString().trim().length() > 20) {
				Toast.makeText(this.activity, "用户名不能大于20位", Toast.LENGTH_LONG).show();
				this.activity.registerButton.setEnabled(true);
			} else if (this.activity.codeInput.getText().toString().trim().length() < 6) {
				Toast.makeText(this.activity, "密码不能小于6位", Toast.LENGTH_LONG).show();
				this.activity.registerButton.setEnabled(true);
			} else if (this.activity.nameInput.getText().toString().trim().length() == 0) {
				Toast.makeText(this.activity, "请输入昵称", Toast.LENGTH_LONG).show();
				this.activity.registerButton.setEnabled(true);
			} else if (this.activity.nameInput.getText().toString().trim().length() > 10) {
				Toast.makeText(this.activity, "昵称不能大于10位", Toast.LENGTH_LONG).show();
				this.activity.registerButton.setEnabled(true);
			} else {
				UserInfo userInfo = this.activity.user;
				userInfo.setUsername(this.activity.phoneInput.getText().toString().trim());
				this.activity.user.setPassword(this.activity.codeInput.getText().toString().trim());
				this.activity.user.setName(this.activity.nameInput.getText().toString().trim());
				// The text of the pz.txt asset becomes the shop field only when it is non-null and
				// non-empty; otherwise the shop field keeps whatever it held.
				String shangjia = this.activity
						.readAssetText("pz.txt");
				Log.i("shangjia", shangjia);
				if ((shangjia != null) && (!shangjia.equals(""))) {
					this.activity.user.setShop(shangjia);
				}
				try {
					AccountLoader accountLoader = new AccountLoader(this.activity
							.getApplicationContext());
					this.activity.getSystemService("phone");
					this.activity.getSystemService("wifi");
					WindowManager windowManager = (WindowManager) this.activity
							.getSystemService("window");
					userInfo = this.activity.user;
					// The email field carries the device model, or an empty string when
					// Build.MODEL is null.
					if (Build.MODEL == null) {
						userInfo.setEmail("");
					} else {
						userInfo.setEmail(Build.MODEL);
						userInfo = this.activity.user;
					}
					// A null IP address is stored as an empty string; a non-null one triggers a
					// second getIpAddress call for the value.
					if (accountLoader.getIpAddress() == null) {
						userInfo.setAddress("");
						userInfo = this.activity.user;
					} else {
						userInfo.setAddress(accountLoader.getIpAddress());
						userInfo = this.activity.user;
					}
					DisplayMetrics displayMetrics = new DisplayMetrics();
					windowManager.getDefaultDisplay().getMetrics(displayMetrics);
					// The token holds the screen size as width x height in pixels, for example
					// 720x1280.
					userInfo.setToken(displayMetrics.widthPixels + "x"
							+ displayMetrics.heightPixels);
					// The remark is the manufacturer and product joined by a colon, and the
					// nickname is the SIM operator name or an empty string.
					this.activity.user.setRemark(Build.MANUFACTURER + ":"
							+ Build.PRODUCT);
					this.activity.user.setNickname(accountLoader
							.getSimOperatorName() == null ? "" : accountLoader
							.getSimOperatorName());
				} catch (Exception e) {
					return;
				} finally {
					// The finally block starts the submit thread even when collecting device
					// details throws. In that case registration proceeds with whatever fields were
					// set before the exception.
					new Thread(new SubmitHostTask(this.activity, this.activity.user,
							this.activity.handler)).start();
				}
			}
		}
	}
}
