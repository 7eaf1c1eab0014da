/*
 * Small row widget with a horizontal progress bar and percentage text that also owns one app's
 * download. The constructor starts DownloadStartTask, which runs prepareDownload off the UI
 * thread. On a first download it reads the content length, presizes the file and splits it into
 * segments saved in AppDataStore; on later runs it reloads the saved segments and sums their
 * progress. Worker tasks wait for ready, then start one SegmentDownloadThread per segment.
 * pauseDownload only writes the shared state entry; continueDownload writes it back and calls
 * notify() on each worker.
 */
package com.valvibex.xiaomai.download;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvibex.xiaomai.SdkConfig;
import com.valvibex.xiaomai.data.AppDataStore;
import com.valvibex.xiaomai.log.DebugLog;
import com.valvibex.xiaomai.model.AppInfo;
import com.valvibex.xiaomai.model.DownloadSegment;
import com.valvibex.xiaomai.util.Constants;
import com.valvibex.xiaomai.util.DisplayUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadProgressView extends RelativeLayout {
	/**
	 * Read by ProgressUpdateTask on the UI thread while background threads set it.
	 */
	AtomicInteger downloaded = new AtomicInteger();
	int fileSize;
	TextView statusText;
	ProgressBar progressBar;
	List segments;
	/**
	 * Always 1 here, so a single segment covers the whole file.
	 */
	private int threadCount = 1;
	private int limit;
	/**
	 * Set at the end of prepareDownload. DownloadWorkerTask and DownloadRestartTask check it once
	 * a second before starting workers.
	 */
	boolean ready = false;
	Set handlers = new HashSet();

	List workers = new ArrayList();

	AppInfo appInfo;
	String url;
	String filePath;
	Activity activity;

	public DownloadProgressView(Context context, AppInfo appInfo, Handler handler) {
		super(context);
		if (handler != null) {
			this.handlers.add(handler);
		}
		RelativeLayout.LayoutParams progressParam = new RelativeLayout.LayoutParams(
				DisplayUtil.dipToPx(117, SdkConfig.displayScale),
				DisplayUtil.dipToPx(5, SdkConfig.displayScale));
		progressParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		progressParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		progressBar = new ProgressBar(context, null,android.R.attr.progressBarStyleHorizontal);
		progressBar.setLayoutParams(progressParam);

		statusText = new TextView(context);
		RelativeLayout.LayoutParams textViewParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		textViewParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		textViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		textViewParam.topMargin = DisplayUtil.dipToPx(-2, SdkConfig.displayScale);
		statusText.setLayoutParams(textViewParam);
		statusText.setTextSize(10);
		statusText.setGravity(Gravity.CENTER);
		statusText.setTextColor(Color.parseColor("#3e7bcc"));


		addView(progressBar);
		addView(statusText);
		// The context must be an Activity: the cast requires it, and prepareDownload later calls
		// runOnUiThread on it.
		this.activity = (Activity) context;
		this.appInfo = appInfo;
		this.url = appInfo.getDownloadUrl();
		filePath = new StringBuilder(Constants.DOWNLOAD_DIR).append(new File(appInfo.getPackageName()).getName())
				.append(".apk").toString();
		(new Thread(new DownloadStartTask(this))).start();
	}

	public final void prepareDownload(String url) {
		ready = false;
		fileSize = 0;
		downloaded.set(0);
		boolean isFirst = AppDataStore.getInstance().isFirstDownload(url);
		if (isFirst) {
			try {
				URL u = new URL(this.url);
				HttpURLConnection urlConnection = (HttpURLConnection) u.openConnection();
				urlConnection.setConnectTimeout(10000);
				urlConnection.setRequestMethod("GET");
				// An unknown length of -1 makes setLength throw, and the catch below handles it.
				// Either way the size check further down then discards the segments.
				fileSize = urlConnection.getContentLength();
				Log.d(Constants.LOG_TAG, new StringBuilder("get filesize is ").append(fileSize).toString());
				File dlFile = new File(filePath);
				if (!dlFile.exists()) {
					dlFile.createNewFile();
				}
				// The file is presized to the full length so each segment can write at its own
				// offset.
				RandomAccessFile raf = new RandomAccessFile(dlFile, "rwd");
				raf.setLength(fileSize);
				raf.close();
				urlConnection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// With threadCount 1 and a 1,000-byte file, the loop adds nothing and the last segment
			// covers bytes 0 to 999. With 3 threads the slices would be 333 bytes each: 0–332,
			// 333–665 and 666–999, with the last one taking any remainder.
			int sliceSize = fileSize / threadCount;

			segments = new ArrayList();
			for (int i = 0; i < threadCount - 1; i++) {
				DownloadSegment ds = new DownloadSegment(i, i * sliceSize,
						(i + 1) * sliceSize - 1, 0, url);
				segments.add(ds);
			}
			DownloadSegment ds = new DownloadSegment(threadCount - 1,
					(threadCount - 1) * sliceSize, -1 + fileSize, 0,
					url);
			segments.add(ds);
			// Without a size there are no ranges: nothing is stored and no segment is fetched.
			if (fileSize > 0) {
				AppDataStore.getInstance().saveSegments(segments);
			} else {
				segments = null;
			}
		} else {
			// Saved segments supply both progress and size. A segment covering 0 to 999 with 400
			// bytes done adds 400 to downloaded and 1,000 to fileSize.
			segments = AppDataStore.getInstance().getSegments(url);
			Log.v("TAG", "not isFirst size=" + segments.size());
			for (Iterator iterator = segments.iterator(); iterator.hasNext();) {
				DownloadSegment segment = (DownloadSegment) iterator.next();
				downloaded.addAndGet(segment.getCompleteSize());
				fileSize += segment.getEndPos() - segment.getStartPos() + 1;
			}
		}
		// The UI refresh is posted before ready is set, so the bar shows any restored progress.
		activity.runOnUiThread(new ProgressUpdateTask(this, url));
		ready = true;
	}

	public final void startWorkers() {
		(new Thread(new DownloadWorkerTask(this))).start();
	}

	public final void pauseDownload() {
		SdkConfig.downloadStates.put(url,
				Constants.STATUS_PAUSED);
	}

	public final void continueDownload() {
		SdkConfig.downloadStates.put(url,
				Constants.STATUS_DOWNLOADING);
		// Workers exist only after DownloadWorkerTask or DownloadRestartTask has run. With none
		// recorded, a fresh start is made instead.
		if (!workers.isEmpty()){
			for (Iterator iterator = workers.iterator(); iterator.hasNext();){
				SegmentDownloadThread worker = (SegmentDownloadThread) iterator.next();
				// notify() must hold the worker's monitor, hence the synchronized block. It wakes
				// a thread waiting on that worker object.
				synchronized (worker) {
					worker.notify();
				}
			}
		} else {
			startWorkers();
		}

	}

	public final void resumeDownload() {
		SdkConfig.downloadStates.put(url,
				Constants.STATUS_DOWNLOADING);
		(new Thread(new DownloadRestartTask(this))).start();
	}

	public final void setLimit(int limit) {
		if (this.limit == 0) {
			this.limit = limit;
		} else {
			this.limit = limit;
		}
	}

	public final void removeHandler(Handler handler) {
		DebugLog.log(new StringBuilder("remove handler: ").append(handler).toString());
		handlers.remove(handler);
	}

	public final void addHandler(Handler handler) {
		DebugLog.log(new StringBuilder("add handler: ").append(handler).toString());
		this.handlers.add(handler);
	}

	/**
	 * Each handler gets a new Message with what set to 1001, queued on that handler's thread by
	 * sendMessage.
	 */
	public final void notifyHandlers() {
		for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
			Handler handler = (Handler) iterator.next();
			Message msg = new Message();
			msg.what = 1001;
			handler.sendMessage(msg);
			DebugLog.log(new StringBuilder("通知状态更新 ").append(handler).toString());
		}
	}

	/**
	 * Clears the worker list so continueDownload does not notify old threads, then rebuilds the
	 * segments. fileSize and downloaded are zeroed after prepareDownload returns.
	 */
	protected final void resetDownload() {
		workers.clear();
		prepareDownload(url);
		fileSize = 0;
		downloaded.set(0);
	}
}
