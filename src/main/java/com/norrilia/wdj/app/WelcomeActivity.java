/*
 * Splash screen that decides where the app goes after launch. It warns with a toast when the IMEI
 * check fails, but carries on either way. If a user is stored locally it schedules WelcomeExitTask
 * after three seconds; otherwise it runs SyncTask on a background thread with an empty UserInfo,
 * which reports to WelcomeHandler.
 */
package com.norrilia.wdj.app;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.norrilia.wdj.api.AccountLoader;
import com.norrilia.wdj.model.Quanapp;
import com.norrilia.wdj.model.UserDao;
import com.norrilia.wdj.model.UserInfo;
import com.norrilia.wdj.task.SyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WelcomeActivity extends BaseAct {

	SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	final void startAfterDelay(long delayMills) {
		new Handler().postDelayed(new WelcomeExitTask(this), delayMills);
	}

	// The first launch (Quanapp counts them) shows the guide, whose last page opens the login
	final Class<?> nextScreen() {
		return Quanapp.launchCount == 1 ? GuideAct.class : ActLogin.class;
	}

	Date startTime;
	Date endTime;

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private Handler handler = new WelcomeHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);
		super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// 检查IMEI是否变更过
		if (!new AccountLoader(this).checkImei()) {
			// 不合法
			Toast.makeText(this, "您的IEMI发生了改变,重启手机试试", Toast.LENGTH_LONG).show();
		}

		startTime = new Date();
		// 读取保存帐号信息
		UserDao userDao = new UserDao(this);

		List<UserInfo> users = userDao.queryUsers();
		// 1.如果本地存在用户信息,3秒钟后继续
		if (users != null && users.size() > 0) {
			startAfterDelay(3 * 1000L);
		} else {
			// 2.本地没有用户信息
			Thread thread = new Thread(new SyncTask(WelcomeActivity.this,
					new UserInfo(), handler));
			thread.start();
		}
	}

}
