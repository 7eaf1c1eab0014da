/*
 * Holds the state of one APK download and the steps around it. prepare marks the job running,
 * makes the target folder, posts a notification and broadcasts the start. check makes one attempt
 * and returns 0, 1 or 2. onSuccess records and reports the downloaded file's real package, then
 * starts installation. release clears running. The paused and cancelled flags are set from other
 * threads and polled between reads.
 */
package com.lantetix.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lantetix.image.Logger;
import com.lantetix.net.HttpClient;
import com.lantetix.utils.SdkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One download of RGDownloadService, run by DownloadTask: fetches the APK into a ".part" file
 * (resuming it with a Range request), broadcasts its states to the page (status 0 failed,
 * 1 done, 2 paused, 3 started, 4 progress, 6 waiting) and installs the APK when done.
 */
final class DownloadJob {
	final Context context;
	final RGDownloadItem item;
	final DownloadStore store;
	final ProgressTracker tracker;
	final NotificationManager notifier;
	final int notificationId;
	/**
	 * Volatile so the download thread sees changes made elsewhere. cancelled only matters once
	 * paused is also set, because stop is reached only through paused.
	 */
	volatile boolean running;
	volatile boolean paused;
	volatile boolean cancelled;
	int retries;

	DownloadJob(Context context, RGDownloadItem item, int notificationId) {
		this.context = context;
		this.item = item;
		this.notificationId = notificationId;
		// Each job gets its own store and tracker, and the tracker keeps a reference back to this
		// job.
		this.store = new DownloadStore(context);
		this.tracker = new ProgressTracker(this);
		this.notifier = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	static void broadcast(DownloadJob job, int status, int progress) {
		Intent intent = new Intent("com.lantetix.download.result.message");
		intent.putExtra("status", status);
		intent.putExtra("adid", job.item.getAdId());
		intent.putExtra("progress", progress);
		job.context.sendBroadcast(intent);
	}

	static void setStatus(DownloadJob job, int status) {
		// Sends progress 0 for states that carry no amount.
		broadcast(job, status, 0);
	}

	static void prepare(DownloadJob job) {
		job.running = true;
		// Creates the folders above the final APK path; the .part file sits beside it, so both
		// share that parent.
		new File(job.store.getPath(job.item)).getParentFile().mkdirs();
		Notification notification = new Notification.Builder(job.context)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(String.valueOf(job.item.getAppName()))
				.setContentText("正在下载").build();
		job.notifier.notify(job.notificationId, notification);
		setStatus(job, 3);
	}

	/** One try: 0 when the APK is complete, 1 when it failed, 2 when paused or cancelled. */
	final int check() {
		File file = new File(store.getPath(item));
		File part = new File(file.getPath() + ".part");
		// A pause set before this attempt ends it at once, and also deletes the partial file when
		// cancelled.
		if (paused) {
			return stop(part);
		}
		// A finished APK from an earlier attempt counts as success without contacting the server.
		if (file.exists()) {
			return 0;
		}
		HttpURLConnection conn = null;
		try {
			long done = part.length();
			conn = (HttpURLConnection) new URL(item.getApkUrl()).openConnection();
			conn.setConnectTimeout(HttpClient.timeout);
			conn.setReadTimeout(HttpClient.timeout);
			// Resumes from the bytes already in .part. Example: 300000 bytes on disk send Range
			// bytes=300000-.
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			// 200 means the server sent the whole file, so the count restarts and the part file is
			// rewritten below; only 206 appends, and any other code fails the attempt.
			if (code == HttpURLConnection.HTTP_OK) {
				done = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				return 1;
			}
			// The content length covers only this response, so the bytes already held are added.
			// Example: 300000 held plus 700000 sent gives 1000000. With no length header, -1 is
			// added instead.
			long total = done + conn.getContentLength();
			item.setTotalSize(total);
			InputStream in = conn.getInputStream();
			// Appends only when resuming; after a 200 reply the file is written from the start.
			FileOutputStream out = new FileOutputStream(part, done > 0);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					// Checked between chunks, so a pause stops the copy within one 8 KB read. The
					// stream is closed before stop may delete the file.
					if (paused) {
						out.close();
						return stop(part);
					}
					out.write(buf, 0, n);
					done += n;
					item.setDownloadedSize(done);
					tracker.track(item);
				}
			} finally {
				out.close();
				in.close();
			}
			// A stream that ends early is a failure, but the bytes so far stay in .part for the
			// next resume.
			if (done < total) {
				return 1;
			}
			// The APK takes its final name only when complete, which the exists check at the top
			// relies on.
			return part.renameTo(file) ? 0 : 1;
		} catch (IOException e) {
			Logger.log(e);
			// An IO error that comes with a pause counts as a pause, not a failure.
			return paused ? stop(part) : 1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private int stop(File part) {
		// Marks the item paused; a cancel also discards the partial bytes.
		item.setPaused(true);
		if (cancelled) {
			part.delete();
		}
		return 2;
	}

	/** Keeps the APK's real package for the install report, reports a package other than the page's, and installs. */
	static void onSuccess(DownloadJob job, String path, String channel) {
		// The package is read from the downloaded file itself, so the record follows the APK
		// actually fetched rather than the page's package.
		String realPkg = SdkUtils.getPackageNameFromApk(job.context, path);
		AdReportManager reports = AdReportManager.getInstance(job.context);
		reports.saveAppInfo(realPkg, job.item.getAppId(), channel, job.item.getExtra(), job.item.getTag());
		reports.reportPackageMismatch(job.item.getExtra(), job.item.getAppId(), job.item.getAdId(), realPkg);
		SdkUtils.installApk(job.context, path);
	}

	static void release(DownloadJob job) {
		// Only clears the flag; the notification and the files on disk are left as they are.
		job.running = false;
	}
}
