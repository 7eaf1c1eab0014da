/*
 * Timer task run again and again by the Timer it is given. Each run asks the package manager
 * whether pkg is installed. On the first hit it logs, reports the install with adId and trackId,
 * and cancels that Timer, which ends all further runs. Until then it keeps polling without any
 * limit.
 */
package com.valneno.sdkoffer;

import android.content.Context;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/** Polls until the pop-up ad's app is installed, then reports it and stops. */
final class InstallWatch extends TimerTask {
	private final Context context;
	private final String appName;
	private final String adId;
	private final String trackId;
	private final Timer timer;
	private final String pkg;

	InstallWatch(Context context, String appName, String adId, String trackId, Timer timer, String pkg) {
		this.context = context;
		this.appName = appName;
		this.adId = adId;
		this.trackId = trackId;
		this.timer = timer;
		this.pkg = pkg;
	}

	@Override
	public void run() {
		if (PopAdHelper.checkWhetherExists(context, pkg)) {
			Log.i("InstallWatch", appName + " installed");
			PopAdHelper.announceInstalledpop(adId, trackId);
			timer.cancel();
		}
	}
}
