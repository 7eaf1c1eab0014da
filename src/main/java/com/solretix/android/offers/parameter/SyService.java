/*
 * Started-only background service: onBind returns null, so no client can bind to it.
 */
package com.solretix.android.offers.parameter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 积分墙后台服务：由 ServiceWatchdog 在未运行时启动，保持进程常驻。
 */
public class SyService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after killing it.
		return START_STICKY;
	}
}
