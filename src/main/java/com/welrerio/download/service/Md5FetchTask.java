package com.welrerio.download.service;

import com.welrerio.ge.model.DownloadItem;

/**
 * 在线程池里向服务端取下载元素的 md5
 */
final class Md5FetchTask implements Runnable {

	private final DownloadTask task;
	private final DownloadItem item;
	private final String url;

	Md5FetchTask(DownloadTask task, DownloadItem item, String url) {
		this.task = task;
		this.item = item;
		this.url = url;
	}

	@Override
	public void run() {
		task.fetchServerMd5(item, url);
	}
}
