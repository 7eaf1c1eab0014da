package com.norrilia.wdj.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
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
		DownService finishedService = this.service;
		Calendar calendar = Calendar.getInstance();
		finishedService.endTime = calendar.getTime();
		Log.i("bbb", this.service.dateFormat.format(this.service.startTime)
				+ "==========" + this.service.dateFormat.format(this.service.endTime) + "===" + success);
		Log.i("bbb", (this.service.endTime.getTime()
				- this.service.startTime.getTime()) / 1000L + "");
		if (success) {
			// open the downloaded package for installation
			Intent installIntent = new Intent("android.intent.action.VIEW");
			installIntent.setDataAndType(Uri.fromFile(file),
							"application/vnd.android.package-archive");
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.service.startActivity(installIntent);
		}else{
			   // show a notification that restarts the download when tapped
			   DownService retryService=this.service;
			   Intent retryIntent=new Intent(service.context,  DownService.class);
			                retryService.serviceIntent=retryIntent;
			                this.service.serviceIntent.putExtra("url", this.service.url);
			                 this.service.serviceIntent.putExtra("filename", this.service.fileName);
			                 this.service.serviceIntent.putExtra("sectionCount", this.service.sectionCount);
			                 this.service.serviceIntent.putExtra("icon", this.service.iconRes);
			                 this.service.serviceIntent.putExtra("tickerText",this.service.tickerText);
			                 this.service.serviceIntent.putExtra("contentTitle",this.service.contentTitle);
			                 this.service.serviceIntent.putExtra("num", this.service.notifyId);
			                 DownService pendingService=this.service;
			                 Intent resumeIntent=this.service.serviceIntent;
			                 Context retryContext=service.context;
			                 int retryNotifyId=service.notifyId;
			                 PendingIntent retryPendingIntent =PendingIntent.getService(retryContext, retryNotifyId, resumeIntent, 0);
			   pendingService.pendingIntent=retryPendingIntent;
			   DownService notifyService=this.service;
			   Notification failedNotification=NotificationHelper.buildNotification(service.context, service.iconRes, "下载失败", System.currentTimeMillis(), 
			                    "下载失败", "点我继续下载", service.pendingIntent, service.notifyId);
			   notifyService.notification=failedNotification;
		}
		return;
	}

	public final void onProgress(String name, long total,
			long downloaded) {

		Log.i("gengxin", name + "==" + total + "==" + downloaded);

		int i = (int) (downloaded * 100L / total);
		// refresh the notification only on even percentages that moved forward
		if (i % 2 == 0)

			if (i > this.service.lastProgress) {
				this.service.lastProgress = i;
				if (this.service.notification != null) {
					if (this.service.pendingIntent == null) {
						DownService intentOwner = this.service;
						Intent blankIntent = new Intent();
						intentOwner.emptyIntent = blankIntent;
						DownService pendingOwner = this.service;
						Context progressContext = this.service.context;
						int progressNotifyId = this.service.notifyId;
						Intent progressIntent = this.service.emptyIntent;
						PendingIntent progressPendingIntent = PendingIntent
								.getService(progressContext, progressNotifyId, progressIntent, 0);
						pendingOwner.pendingIntent = progressPendingIntent;
					}
					this.service.notification = Notification.Builder.recoverBuilder(
							this.service.context, this.service.notification).setContentTitle(this.service.contentTitle)
							.setContentText("软件已经下载" + i + "%").setContentIntent(this.service.pendingIntent).build();
					NotificationHelper.showNotification(this.service.context,
							this.service.notifyId, this.service.notification);
				} else {
					DownService notifyOwner = this.service;
					Context notifyContext = this.service.context;
					int icon = this.service.iconRes;
					String ticker = this.service.tickerText;
					long when = System.currentTimeMillis();
					String title = this.service.contentTitle;
					String text = "软件已经下载" + i + "%";
					PendingIntent contentIntent = this.service.pendingIntent;
					int notifyId = this.service.notifyId;
					Notification progressNotification = NotificationHelper
							.buildNotification(notifyContext, icon, ticker, when,
									title, text,
									contentIntent, notifyId);
					notifyOwner.notification = progressNotification;
				}
			}
	}
}
