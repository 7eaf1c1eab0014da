/*
 * Shows a progress notification for one wall item while its download runs, and handles the
 * hand-off to the installer. run reports the start, then every 900 ms reposts a notification built
 * from info.downloadInfo.progress until running is cleared by pauseDownload or DownloadRemoveTask.
 * pauseDownload marks the item 2, widens permissions when the file is under /data/, reports, and
 * opens the installer.
 */
package com.dorvarex.escore.sdk.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.dorvarex.escore.sdk.SdkConfig;
import com.dorvarex.escore.sdk.widget.Strings;
import com.dorvarex.escore.sdk.widget.WallInfo;

import java.text.DecimalFormat;

public final class DownloadThread extends Thread {

	Context context;
	public WallInfo info;
	/**
	 * Set true by the constructor; other threads clear it to end the notification loop.
	 */
	public boolean running;

	@Override
	public final void run() {
		try {
			// The start is reported with action 5 unless the item has pageType 0 and reportMode is
			// nonzero.
			if (info.pageType != 0 || SdkConfig.reportMode == 0) {
				EScoreApi.reportAction(context, 5, info.id.intValue(), info.pageType, info.bannerTag, "" + info.id);
			}

			Notification notification = new Notification();
			notification.icon = android.R.drawable.stat_sys_download;
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			Intent intent = new Intent("com.emar.escore.sdk.NOTIFY_DOWNLOADING_CANCEL");
			Bundle bundle = new Bundle();
			// Math.abs keeps the notification id nonnegative and is used for both notify and
			// cancel; info.id is the PendingIntent request code, so each item gets its own
			// intents.
			bundle.putInt("notify_downloading_id",
			        Math.abs(info.id.intValue()));
			intent.putExtras(bundle);
			PendingIntent downloadingIntent = PendingIntent
			        .getBroadcast(context, info.id, intent,
			                PendingIntent.FLAG_UPDATE_CURRENT);

			Intent clearIntent = new Intent("com.emar.escore.sdk.NOTIFY_CANCEL");
			Bundle clearBundle = new Bundle();
			clearBundle.putString("notify_clear",
			        "notify_clear_all");
			clearBundle.putInt("notify_clear_id", info.id);
			clearIntent.putExtras(clearBundle);
			PendingIntent deleteIntent = PendingIntent
			        .getBroadcast(context, info.id, clearIntent,
			                PendingIntent.FLAG_UPDATE_CURRENT);
			notification.deleteIntent = deleteIntent;

			// The do-while posts at least once even if running is already false; progress is a
			// fraction, so 0.4567 shows as 45.7%.
			do {
				SystemClock.sleep(900L);

				String downingTxtTitle = Strings.progressPrefix +
				        new StringBuilder(String.valueOf(new DecimalFormat("0.0").format(info.downloadInfo.progress * 100D)))
				        .append("%").append(Strings.progressSuffix).toString();

				notification.setLatestEventInfo(context, info.appName, downingTxtTitle,
				        downloadingIntent);
				((NotificationManager) context
				        .getSystemService(Context.NOTIFICATION_SERVICE))
				        .notify(Math.abs(info.id.intValue()), notification);
			} while (running);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The notification is cancelled only when the loop ended because running was cleared, not
		// when an exception left running true.
		if (!running) {
			NotificationManager notificationmanager = (NotificationManager) context
			        .getSystemService(Context.NOTIFICATION_SERVICE);
			notificationmanager.cancel(Math.abs(info.id.intValue()));
		}
	}

	public final void pauseDownload() {
		try {
			running = false;
			if (info.state != 2) {
				info.state = 2;
			}

			// 修改目录权限, 添加读写执行权限
			if (info.downloadInfo.directory.contains("/data/")) {
				String targetDirectory = "chmod 775 " + info.downloadInfo.directory;
				try {
					Runtime.getRuntime().exec(targetDirectory);
				} catch (Exception e) {
					e.printStackTrace();
				}

				String targetFile = "chmod 775 " + info.downloadInfo.directory + info.downloadInfo.fileName;
				try {
					Runtime.getRuntime().exec(targetFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Action 0 is reported on its own thread under the same pageType and reportMode rule
			// as the start report.
			if (info.pageType != 0 || SdkConfig.reportMode == 0) {
				new Thread(new ReportTask(this)).start();
			}

			// Reaching state 2 is what hands the file to the installer, and InstallTask later
			// looks for state-2 items of the installed package.
			DownloadController.installApk(context, info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public DownloadThread(Context context, WallInfo info) {
		running = true;
		this.context = context;
		this.info = info;
	}

}
