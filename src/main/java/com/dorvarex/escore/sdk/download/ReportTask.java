/*
 * Sends the action-0 report for a DownloadThread's item off the calling thread, using that item's
 * id, page type and banner tag.
 */
package com.dorvarex.escore.sdk.download;

final class ReportTask implements Runnable {
	final DownloadThread thread;

	ReportTask(DownloadThread downloadthread) {
		this.thread = downloadthread;
	}

	@Override
	public final void run() {
		EScoreApi.reportAction(thread.context, 0, thread.info.id.intValue(), thread.info.pageType, thread.info.bannerTag, "" + thread.info.id);
	}
}
