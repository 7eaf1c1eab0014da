/*
 * Background thread that checks whether SyService is among the running services and starts it if
 * it isn't found.
 */
package com.solretix.android.offers;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.solretix.android.offers.parameter.SyService;

import java.util.List;

public final class ServiceWatchdog extends Thread {
	private Context context;

	public ServiceWatchdog(Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		super.run();
		try {
			boolean alertServiceIsStart = false;
			ActivityManager am = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the first 100 running services reported are checked.
			List<ActivityManager.RunningServiceInfo> mServiceList = am.getRunningServices(100);

			// Matching is by fully qualified class name.
			for (ActivityManager.RunningServiceInfo runningServiceInfo : mServiceList) {
				String runningName = runningServiceInfo.service.getClassName();
				if (runningName.equals(SyService.class.getName())) {
					alertServiceIsStart = true;
					break;
				}
			}
			System.out.println("alertServiceIsStart :"+alertServiceIsStart);
			if (!alertServiceIsStart) {
				Intent intent = new Intent(context, SyService.class);
				context.startService(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
