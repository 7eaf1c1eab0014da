/*
 * Background body of resumeDownload. It resets the view, prepares again, waits until ready, then
 * starts one SegmentDownloadThread per segment and records each one in workers so continueDownload
 * can wake it. Any exception is logged and ends the restart.
 */
package com.valvibex.xiaomai.download;

import com.valvibex.xiaomai.SdkConfig;
import com.valvibex.xiaomai.model.DownloadSegment;
import com.valvibex.xiaomai.util.Constants;
import com.valvibex.xiaomai.util.ErrorLogger;

import java.util.Iterator;

final class DownloadRestartTask implements Runnable {
	private DownloadProgressView outter;

	DownloadRestartTask(DownloadProgressView outter) {
		this.outter = outter;
	}

	@Override
	public final void run() {
		try {
			outter.resetDownload();
			outter.prepareDownload(outter.url);
			// Both prepare calls run on this thread and set ready when they return, so this
			// check-every-second loop exits at once.
			while (true) {
				if (outter.ready)
					break;
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (outter.ready)
					break;
			}
			// Null segments mean no size was known, so nothing starts and the state stays as
			// resumeDownload set it.
			if (outter.segments != null) {
				SdkConfig.downloadStates.put(
						outter.url, Constants.STATUS_DOWNLOADING);
				for (Iterator iterator = outter.segments.iterator(); iterator.hasNext();) {
					DownloadSegment segment = (DownloadSegment) iterator.next();
					SegmentDownloadThread worker = new SegmentDownloadThread(outter, segment.getThreadId(),
							segment.getStartPos(), segment.getEndPos(), segment.getCompleteSize(),
							segment.getUrl());
					worker.start();
					outter.workers.add(worker);
				}
			}
		} catch (Exception e) {
			ErrorLogger.log("download apk failed", e);
		}
	}
}
