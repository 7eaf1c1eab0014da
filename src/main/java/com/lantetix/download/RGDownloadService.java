package com.lantetix.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the downloads DownloadLauncher asks for. Extras: type 0 (download downloadItem, with at
 * most concurrentThreads at once; the others wait, status 6), 1 (cancel the download appid) or 2
 * (pause the download appid, or all without one). A download is known by its item's adId or appId.
 */
public class RGDownloadService extends Service {
	public static final ConcurrentHashMap<String, DownloadJob> downloadTasks = new ConcurrentHashMap<String, DownloadJob>();
	private static RGDownloadService current;
	private ExecutorService executor;
	private int nextNotificationId = 0x7600;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		current = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return START_NOT_STICKY;
		}
		int type = intent.getIntExtra("type", 0);
		if (type == 0) {
			RGDownloadItem item = intent.getParcelableExtra("downloadItem");
			if (item != null && item.getAdId() != null && !downloadTasks.containsKey(item.getAdId())) {
				int threads = intent.getIntExtra("concurrentThreads", 2);
				if (executor == null) {
					executor = Executors.newFixedThreadPool(threads);
				}
				DownloadJob job = new DownloadJob(this, item, nextNotificationId++);
				if (downloadTasks.size() >= threads) {
					DownloadJob.setStatus(job, 6);
				}
				downloadTasks.put(item.getAdId(), job);
				executor.submit(new DownloadTask(job));
			}
		} else {
			String id = intent.getStringExtra("appid");
			for (DownloadJob job : downloadTasks.values()) {
				if (id == null || id.equals(job.item.getAdId()) || id.equals(job.item.getAppId())) {
					job.cancelled = type == 1;
					job.paused = true;
				}
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (executor != null) {
			executor.shutdown();
		}
		current = null;
		super.onDestroy();
	}

	/** Forgets the finished download adId; the service stops when none is left. */
	public static void stopDownload(String adId) {
		if (adId != null) {
			downloadTasks.remove(adId);
		}
		RGDownloadService service = current;
		if (downloadTasks.isEmpty() && service != null) {
			service.stopSelf();
		}
	}
}
