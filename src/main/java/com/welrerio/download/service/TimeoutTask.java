package com.welrerio.download.service;

import java.util.Timer;
import java.util.TimerTask;

import com.welrerio.ge.model.DownloadSession;

/**
 * 请求下载地址的超时任务：到时连接还没建立就把下载任务标为取消
 */
final class TimeoutTask extends TimerTask {

	private final DownloadTask task;
	private final DownloadSession session;
	private final Timer timer;

	TimeoutTask(DownloadTask task, DownloadSession session, Timer timer) {
		this.task = task;
		this.session = session;
		this.timer = timer;
	}

	@Override
	public void run() {
		if (task.connection == null && session.getItem() != null) {
			DownService.log(task.service, session.getId() + " 号下载空间，请求下载地址超时");
			task.updateCancelled(Boolean.TRUE);
		}
		timer.cancel();
	}
}
