/*
 * Removes or cancels one cached download on a background thread, choosing what to do from the
 * item's state. It first stops the thread's notification loop. It then deletes the file and
 * notifies the controller's handler as that state requires, and finally drops the cache entry for
 * the id.
 */
package com.dorvarex.escore.sdk.download;

import android.os.Bundle;
import android.os.Message;

import com.dorvarex.escore.engine.AppConfig;

final class DownloadRemoveTask implements Runnable {
	final DownloadController controller;
	private final int downloadId;

	DownloadRemoveTask(DownloadController downloadcontroller, int downloadId) {
		this.controller = downloadcontroller;
		this.downloadId = downloadId;
	}

	@Override
	public final void run() {
		try {
			// 终止下载线程
			String key = String.valueOf(downloadId);
			DownloadThread downloadThread = (DownloadThread) AppConfig.cache.get(key);
			if (downloadThread != null) {
				// Clearing running ends DownloadThread's notification loop after its current
				// sleep, which then cancels the notification.
				downloadThread.running = false;

				// 任务暂停状态则执行回调
				if (downloadThread.info.state == 2) {
					if (controller.handler != null) {
						Message msg = Message.obtain();
						msg.what = 2;
						Bundle data = new Bundle();
						data.putLong("mId", downloadId);
						msg.setData(data);
						controller.handler.sendMessage(msg);
					}
				}

				// 状态为0则删除任务, 执行回调
				if (downloadThread.info.state == 0) {
					AppConfig.cache.remove(String.valueOf(downloadThread.info.id));
					DownloadController.removeDownloadRecord(downloadThread.info.downloadInfo);
					if (controller.handler != null) {
						Message msg = Message.obtain();
						msg.what = 0;
						Bundle data = new Bundle();
						data.putLong("mId", downloadId);
						msg.setData(data);
						controller.handler.sendMessage(msg);
					}
				}
				
				// 任务正在下载则删除任务, 重置状态, 执行回调
				if (downloadThread.info.state == 1) {
					AppConfig.cache.remove(String.valueOf(downloadThread.info.id));
					DownloadController.removeDownloadRecord(downloadThread.info.downloadInfo);
					downloadThread.info.state = 0;
					if (controller.handler != null) {
						Message msg = Message.obtain();
						msg.what = 0;
						Bundle data = new Bundle();
						data.putLong("mId", downloadId);
						msg.setData(data);
						controller.handler.sendMessage(msg);
					}
				}

				// 从AppConfig中清除
				AppConfig.cache.remove(String.valueOf(downloadId));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
