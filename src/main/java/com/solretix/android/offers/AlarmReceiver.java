/*
 * State and actions for relaunching an app being tried: a static Timer shared by all instances,
 * the Record under watch and the interval between relaunches. returnHomeAndRestart brings the home
 * screen forward, then starts the package's launch intent, both as new tasks so a non-activity
 * context works. A package without a launch intent only gets the home step.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.content.Intent;

import java.util.Timer;

/**
 * 应用重启监控：回到桌面后重新打开正在体验的应用，记录在 push 表。
 */
final class AlarmReceiver {

	/** 正在监控的应用：name 包名，url 重新打开的包名，count 已重启次数，time 最近重启时间 */
	static final class Record {
		String name;
		String url;
		String count;
		String time;
	}

	static Timer monitorTimer;

	Record currentRecord;

	/** 两次重启之间的秒数 */
	int intervalSeconds;

	/**
	 * Synchronized on the class, so two callers cannot both cancel and clear the shared timer at
	 * once. A cancelled Timer cannot be reused, so the field is nulled for a new one to be
	 * created.
	 */
	static synchronized void resetMonitorTimer() {
		if (monitorTimer != null) {
			monitorTimer.cancel();
			monitorTimer = null;
		}
	}

	/** 回到桌面，再打开 packageName 的应用 */
	void returnHomeAndRestart(Context context, String packageName) {
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(home);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (launch != null) {
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launch);
		}
	}
}
