/*
 * Receives the download service's result broadcasts and forwards each to the bridge according to
 * its integer status extra. Statuses 0, 1, 2, 3, 4 and 6 become messages 252, 253, 249, 250, 254
 * and 248 posted to the bridge's handler, so the page updates run on its looper; status 4 packs
 * the ad id and the progress extra into a map. Status 5, sent by PackageAddedReceiver after an
 * install, calls drawUI with InstallComplete directly. Broadcasts without an ad id, and unknown
 * statuses, are dropped.
 */
package com.lantetix.download.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.lantetix.image.Logger;

import java.util.HashMap;
import java.util.Map;

final class DownloadResultReceiver extends BroadcastReceiver {
	private DownloadBridge bridge;

	DownloadResultReceiver(DownloadBridge bridge) {
		this.bridge = bridge;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.lantetix.download.result.message")) {
			// A missing status extra reads as 0, the failure case, and a missing progress extra
			// reads as 0.
			int status = intent.getIntExtra("status", 0);
			String adId = intent.getStringExtra("adid");
			int progress = intent.getIntExtra("progress", 0);

			if (!TextUtils.isEmpty(adId)) {
				if (status == 0) {// 下载失败
					Message msg_error = new Message();
					msg_error.what = 252;
					msg_error.obj = adId;
					bridge.handler.sendMessage(msg_error);
				} else if (status == 1) {// 下载完成
					Message msg_download_success = new Message();
					msg_download_success.what = 253;
					msg_download_success.obj = adId;
					bridge.handler.sendMessage(msg_download_success);
				} else if (status == 3) {// 开始下载
					Message msg_download_start = new Message();
					msg_download_start.what = 250;
					msg_download_start.obj = adId;
					bridge.handler.sendMessage(msg_download_start);
				} else if (status == 2) {// 等待下载
					Message msg_download_wait = new Message();
					msg_download_wait.what = 249;
					msg_download_wait.obj = adId;
					bridge.handler.sendMessage(msg_download_wait);
				} else if (status == 4) {// 下载进度
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", adId);
					map.put("pro", progress);
					Message msg_download_progress = new Message();
					msg_download_progress.what = 254;
					msg_download_progress.obj = map;
					bridge.handler.sendMessage(msg_download_progress);
				} else if (status == 5) {
					bridge.callJs("InstallComplete",
							adId, null);
					Logger.log("id=" + adId + "：安装成功通知界面刷新");
				} else if (status == 6) {
					Message msg_download_wait = new Message();
					msg_download_wait.what = 248;
					msg_download_wait.obj = adId;
					bridge.handler.sendMessage(msg_download_wait);
				}
			}
		}
	}
}
