/*
 * Runs prepareDownload off the UI thread, because it may open a network connection and write a
 * file.
 */
package com.valvibex.xiaomai.download;

final class DownloadStartTask implements Runnable {
	private DownloadProgressView outter;

	DownloadStartTask(DownloadProgressView outter) {
		this.outter = outter;
	}

	@Override
	public final void run() {
		outter.prepareDownload(outter.url);
	}
}
