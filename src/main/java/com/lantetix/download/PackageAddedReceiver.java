/*
 * Reacts to the system's package-added broadcast by matching the new package against the
 * controller's pending downloads. A match with an ad id launches the app, broadcasts install
 * status 5 to the download result listeners and drops the ad from the running-task map. A match
 * that also has an app id, a channel and a stored uuid2 parameter is reported as an activation
 * through a signed setup URL. Packages the controller has not put in appInfos are ignored.
 */
package com.lantetix.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lantetix.image.ContextInit;

final class PackageAddedReceiver extends BroadcastReceiver {

	private AdReportManager controller;

	PackageAddedReceiver(AdReportManager controller) {
		this.controller = controller;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
			// The data URI of this broadcast has the form package:<name>, so the scheme-specific
			// part is the bare package name.
			String packageName = intent.getData().getSchemeSpecificPart();
			if (!TextUtils.isEmpty(packageName)) {
				// 已安装的应用若有待上报记录，通知界面并上报
				PendingDownload pendingDownload = controller.appInfos.get(packageName);
				if (pendingDownload != null && !TextUtils.isEmpty(pendingDownload.adId)) {
					AdReportManager.launchApp(controller, packageName);
					Intent packageIntent = new Intent(
							"com.lantetix.download.result.message");
					packageIntent.putExtra("status", 5);
					packageIntent.putExtra("adid", pendingDownload.adId);
					// Removing the ad from the running-task map keeps
					// DownloadBridge.onPageComplete from announcing it as started again.
					RGDownloadService.downloadTasks.remove(pendingDownload.adId);
					controller.context.sendBroadcast(packageIntent);
				}
				String uuid = (String) ContextInit.getInstance(context).getParams().get("uuid2");
				if (pendingDownload != null && !TextUtils.isEmpty(pendingDownload.adId)
						&& !TextUtils.isEmpty(pendingDownload.appId) && !TextUtils.isEmpty(pendingDownload.channel)
						&& !TextUtils.isEmpty(uuid)) {

					// Seconds since the epoch: 1700000000123 ms becomes "1700000000". The same
					// string goes into the URL and, parsed back to a long, into the signature, so
					// both carry one value.
					String timeStamp = (System.currentTimeMillis() / 1000) + "";

					String adId = pendingDownload.adId;
					String appId = pendingDownload.appId;
					String channel = pendingDownload.channel;

					String verifyString = controller.buildSignature(adId, appId,
							uuid, channel, Long.parseLong(timeStamp));
					String reportUrl = AdReportManager.buildSetupUrl(controller, verifyString, adId, appId, channel,
							timeStamp, pendingDownload.extra);
					AdReportManager.reportActivation(controller, reportUrl);
				}
			}
		}
	}
}
