/*
 * Runs after a package is installed. Under the AppConfig.cache lock it finds cached downloads of
 * that package in state 2 and launches the last one found, then removes its download
 * asynchronously. It reports activation when the threshold rules allow and tells the handler with
 * what 3.
 */
package com.dorvarex.escore.sdk.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.dorvarex.escore.engine.AppConfig;
import com.dorvarex.escore.sdk.SdkConfig;
import com.dorvarex.escore.sdk.service.ScoreClient;
import com.dorvarex.escore.sdk.widget.WallInfo;

import java.util.Enumeration;

final class InstallTask implements Runnable {
	final DownloadController controller;
	private final String packageName;
	private final Context context;

	InstallTask(DownloadController downloadcontroller, String packageName, Context context) {
		controller = downloadcontroller;
		this.packageName = packageName;
		this.context = context;
	}

	@Override
	public final void run() {
		synchronized (AppConfig.cache) {
			try {

				Enumeration threads = AppConfig.cache.keys();
				int count = 0;
				WallInfo info = new WallInfo();
				WallInfo latestInfo = new WallInfo();
				// Every cached entry is checked; with several state-2 entries for the package, the
				// last one enumerated becomes latestInfo, and count only shows that at least one
				// exists.
				while (threads.hasMoreElements()) {
					info = ((DownloadThread) AppConfig.cache.get(threads.nextElement())).info;
					if (info.packageName.equalsIgnoreCase(packageName)) {
						if (info.state == 2) {
							count++;
							latestInfo = info;
						}
					}
				}

				if (count > 0) {
					// launchSource 1 keeps launchApp from starting its own activation thread;
					// activation is decided here instead.
					if (DownloadController.launchApp(context, latestInfo, 1)) {
						DownloadController.instance.removeDownloadAsync(latestInfo.id.intValue());

						// For pageType 0 the rule matches launchApp's: threshold 2 needs
						// launchCount of at least 2, and -1 turns reporting off. Other page types
						// report whenever the threshold is not -1, including 0.
						if (latestInfo.pageType == 0) {
							if (SdkConfig.launchCount > latestInfo.launchThreshold - 1 && latestInfo.launchThreshold != -1) {
								ScoreClient.getInstance().reportActivation(context, latestInfo);
							}
						} else {
							if (latestInfo.launchThreshold != -1) {
								ScoreClient.getInstance().reportActivation(context, latestInfo);
							}
						}

						if (controller.handler != null) {
							Message msg = Message.obtain();
							msg.what = 3;
							Bundle data = new Bundle();
							data.putLong("mId", latestInfo.id.intValue());
							msg.setData(data);
							controller.handler.sendMessage(msg);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
