package com.valvibex.xiaomai;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.valvibex.xiaomai.download.ApkInstaller;
import com.valvibex.xiaomai.util.ErrorLogger;

/**
 * 服务: started by om.init, it fetches this app's settings from the server (title, points rate,
 * test mode, paused) on the wall's scheduler, ahead of the wall's first page.
 */
public class sv extends Service implements Runnable {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		oa.scheduler.execute(this);
		return START_NOT_STICKY;
	}

	@Override
	public void run() {
		try {
			ApkInstaller.init(this, null);
			SdkConfig.initialized = true;
		} catch (Throwable e) {
			ErrorLogger.log("init from server failed", e);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
