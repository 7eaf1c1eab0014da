package com.lantetix.download;

/** Broadcasts a job's progress (status 4) each time its percentage changes. */
final class ProgressTracker {
	private final DownloadJob job;
	private int lastProgress = -1;

	ProgressTracker(DownloadJob job) {
		this.job = job;
	}

	final void track(RGDownloadItem item) {
		if (item.getTotalSize() <= 0) {
			return;
		}
		int progress = (int) (item.getDownloadedSize() * 100 / item.getTotalSize());
		if (progress != lastProgress) {
			lastProgress = progress;
			DownloadJob.broadcast(job, 4, progress);
		}
	}
}
