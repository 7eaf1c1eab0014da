/*
 * On each start, checks every package DevInstallGetter still lists as pending and passes those now
 * installed to DevInstallGetter.installed. The loop runs over a copy, so it is unaffected if
 * installed() changes the pending collection.
 */
package cn.melvono.vip.feng.devutils;

import java.util.ArrayList;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

/**
 * 积分服务：启动时给在 SDK 未运行时装上的、下载过的包记积分（与收到 PACKAGE_ADDED 时相同，只给一次）
 */
public final class JiFenService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		for (String packageName : new ArrayList<String>(DevInstallGetter.pending(this))) {
			try {
				// Used only as a presence test: an absent package throws NameNotFoundException.
				getPackageManager().getPackageInfo(packageName, 0);
				DevInstallGetter.installed(this, packageName);
			} catch (PackageManager.NameNotFoundException e) {
				// 还没装
			}
		}
		// The service is not restarted after being killed, and the next start rescans.
		return START_NOT_STICKY;
	}
}
