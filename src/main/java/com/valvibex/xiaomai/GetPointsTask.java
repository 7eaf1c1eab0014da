/*
 * Runs on the thread started by the GetPoints constructor. It does the one-time SDK setup if
 * needed, then stores the points on the GetPoints object and passes them to onGetPoints on this
 * same background thread.
 */
package com.valvibex.xiaomai;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvibex.xiaomai.download.ApkInstaller;
import com.valvibex.xiaomai.util.Constants;

final class GetPointsTask implements Runnable {

	private GetPoints listener;

	private Context context;

	GetPointsTask(GetPoints listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	public final void run() {
		if (!SdkConfig.initialized) {
			try {
				ApkInstaller.init(this.context, null);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// Set even when init throws, so a failed setup is not retried by later tasks.
			SdkConfig.initialized = true;
		}
		
		if (SdkConfig.paused) {
			// While paused, the fixed value 999999999 is reported instead of the saved one.
			listener.points = 999999999;
		}
		else {
			SharedPreferences prefs = context.getSharedPreferences(Constants.PREFS_NAME, 0);
			
			// 0 when no points have been saved yet.
			listener.points = prefs.getInt(Constants.KEY_POINTS, 0);
		}
			
		this.listener.onGetPoints(listener.points);
	}

}
