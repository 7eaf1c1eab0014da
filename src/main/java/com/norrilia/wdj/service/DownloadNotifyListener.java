/*
 * Connects FileDownloader's callbacks to DownService's shared fields and notification. Progress
 * callbacks advance service.lastProgress. They build the first notification through
 * NotificationHelper, then rebuild and show it with each new percentage. The finish callback logs
 * the elapsed time and then either opens the installer for the file or builds a failure
 * notification whose tap restarts DownService. startTime and dateFormat must be set before the
 * download finishes, or the first log throws.
 */
package com.norrilia.wdj.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.norrilia.wdj.util.DownloadListener;
import com.norrilia.wdj.util.NotificationHelper;

import java.io.File;
import java.util.Calendar;

final class DownloadNotifyListener implements DownloadListener {

	final DownService service;

	DownloadNotifyListener(DownService downService) {
		this.service = downService;
	}

	public final void onFinished(boolean success, File file) {
		// endTime is stored on the service next to startTime; the second log gives the elapsed
		// time in whole seconds.
		this.service.endTime = Calendar.getInstance().getTime();
		Log.i("bbb", this.service.dateFormat.format(this.service.startTime)
				+ "==========" + this.service.dateFormat.format(this.service.endTime) + "===" + success);
		Log.i("bbb", (this.service.endTime.getTime()
				- this.service.startTime.getTime()) / 1000L + "");
		if (success) {
			// open the downloaded package for installation
			Intent installIntent = new Intent("android.intent.action.VIEW");
			installIntent.setDataAndType(Uri.fromFile(file),
							"application/vnd.android.package-archive");
			// A service has no activity task of its own, so NEW_TASK is needed to start the
			// installer from it.
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.service.startActivity(installIntent);
		}else{
			   // show a notification that restarts the download when tapped
			   this.service.serviceIntent=new Intent(service.context,  DownService.class);
			                this.service.serviceIntent.putExtra("url", this.service.url);
			                 this.service.serviceIntent.putExtra("filename", this.service.fileName);
			                 this.service.serviceIntent.putExtra("sectionCount", this.service.sectionCount);
			                 this.service.serviceIntent.putExtra("icon", this.service.iconRes);
			                 this.service.serviceIntent.putExtra("tickerText",this.service.tickerText);
			                 this.service.serviceIntent.putExtra("contentTitle",this.service.contentTitle);
			                 this.service.serviceIntent.putExtra("num", this.service.notifyId);
			   this.service.pendingIntent=PendingIntent.getService(service.context, service.notifyId, this.service.serviceIntent, 0);
			   this.service.notification=NotificationHelper.buildNotification(service.context, service.iconRes, "下载失败", System.currentTimeMillis(), 
			                    "下载失败", "点我继续下载", service.pendingIntent, service.notifyId);
		}
		return;
	}

	public final void onProgress(String name, long total,
			long downloaded) {

		Log.i("gengxin", name + "==" + total + "==" + downloaded);

		// FileDownloader reports progress only when total > 0, so there is no division by zero;
		// for example, 3,145,728 of 10,485,760 bytes gives 30.
		int percent = (int) (downloaded * 100L / total);
		// refresh the notification only on even percentages that moved forward
		if (percent % 2 == 0)

			if (percent > this.service.lastProgress) {
				// Together with the even test, this limits updates to about 50, and a repeated or
				// smaller percentage is skipped.
				this.service.lastProgress = percent;
				if (this.service.notification != null) {
					if (this.service.pendingIntent == null) {
						this.service.emptyIntent = new Intent();
						this.service.pendingIntent = PendingIntent
								.getService(this.service.context, this.service.notifyId, this.service.emptyIntent, 0);
					}
					// recoverBuilder rebuilds a builder from the current notification, so its
					// other settings are kept while only the title, text and intent change.
					this.service.notification = Notification.Builder.recoverBuilder(
							this.service.context, this.service.notification).setContentTitle(this.service.contentTitle)
							.setContentText("软件已经下载" + percent + "%").setContentIntent(this.service.pendingIntent).build();
					NotificationHelper.showNotification(this.service.context,
							this.service.notifyId, this.service.notification);
				} else {
					this.service.notification = NotificationHelper
							.buildNotification(this.service.context, this.service.iconRes, this.service.tickerText, System.currentTimeMillis(),
									this.service.contentTitle, "软件已经下载" + percent + "%",
									this.service.pendingIntent, this.service.notifyId);
				}
			}
	}
}
