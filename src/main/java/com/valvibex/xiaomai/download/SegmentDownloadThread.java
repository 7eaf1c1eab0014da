package com.valvibex.xiaomai.download;

import com.valvibex.xiaomai.SdkConfig;
import com.valvibex.xiaomai.data.AppDataStore;
import com.valvibex.xiaomai.model.DownloadSegment;
import com.valvibex.xiaomai.util.Constants;
import com.valvibex.xiaomai.util.ErrorLogger;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

/**
 * Fetches one segment of a download with a ranged GET, from where it stopped, and keeps how far
 * it got in AppDataStore. While the download is paused it waits on itself until notified.
 */
final class SegmentDownloadThread extends Thread {
	private DownloadProgressView view;
	private int threadId;
	private int startPos;
	private int endPos;
	private int completeSize;
	private String url;

	SegmentDownloadThread(DownloadProgressView view, int threadId, int startPos, int endPos, int completeSize, String url) {
		this.view = view;
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.completeSize = completeSize;
		this.url = url;
	}

	@Override
	public void run() {
		if (startPos + completeSize > endPos) {
			return;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setRequestProperty("Range", "bytes=" + (startPos + completeSize) + "-" + endPos);
			InputStream in = conn.getInputStream();
			RandomAccessFile file = new RandomAccessFile(view.filePath, "rwd");
			file.seek(startPos + completeSize);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				file.write(buf, 0, n);
				completeSize += n;
				view.downloaded.addAndGet(n);
				AppDataStore.getInstance().saveSegments(Collections.singletonList(
						new DownloadSegment(threadId, startPos, endPos, completeSize, url)));
				view.activity.runOnUiThread(new ProgressUpdateTask(view, url));
				synchronized (this) {
					while (Integer.valueOf(Constants.STATUS_PAUSED).equals(SdkConfig.downloadStates.get(url))) {
						wait();
					}
				}
			}
			file.close();
			in.close();
		} catch (Exception e) {
			ErrorLogger.log("download apk failed", e);
		}
	}
}
