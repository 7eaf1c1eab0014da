/*
 * Downloads one byte range on its own thread. run requests the bytes from current to end and
 * writes them to a RandomAccessFile at the same offsets. After every write it reports the new
 * position to DownService.savePosition, so an interrupted range can resume from there. Another
 * thread steers it with cancel or shutdown and polls isStopped and isFinished. stopped is set
 * whenever run exits; finished is set only when the range was read completely.
 */
package com.welrerio.ge.util;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import com.welrerio.download.service.DownService;
import com.welrerio.ge.model.DownloadItem;

/**
 * 一个下载线程：用 Range 请求取文件的 [start, end] 段（含 end，最后一段的 end 为文件大小），
 * 写到文件的同一位置，并把下载到的位置记到 DownService 的断点记录里。
 */
public class SegmentFetcher implements Runnable {

	private final DownService service;
	private final DownloadItem item;
	private final int index;
	private final URL url;
	private final File file;
	private final long start;
	private final long end;
	private volatile long current;
	private volatile boolean cancelled = false;
	private volatile boolean stopped = false;
	private volatile boolean finished = false;
	private volatile HttpURLConnection connection;

	public SegmentFetcher(DownService service, DownloadItem item, int index, URL url, File file, long start, long end,
			long current) {
		this.service = service;
		this.item = item;
		this.index = index;
		this.url = url;
		this.file = file;
		this.start = start;
		this.end = end;
		this.current = current;
	}

	@Override
	public void run() {
		RandomAccessFile out = null;
		try {
			connection = NetworkUtil.openConnection(url.toString());
			connection.setRequestProperty("Range", "bytes=" + current + "-" + end);
			int status = connection.getResponseCode();
			// A 206 reply is always accepted. A plain 200 carries the whole file from byte 0, so
			// it is used only when this range starts at 0; any other status ends the run without
			// finishing.
			if (status != HttpURLConnection.HTTP_PARTIAL && !(status == HttpURLConnection.HTTP_OK && current == 0)) {
				return;
			}
			long expected = connection.getContentLength();
			long received = 0;
			InputStream in = connection.getInputStream();
			out = new RandomAccessFile(file, "rw");
			out.seek(current);
			byte[] buffer = new byte[8192];
			while (!cancelled && current <= end) {
				// Each read is capped at the bytes left in the range, so nothing is written past
				// end. For example, with current 100 and end 103 at most 4 bytes are read.
				int n = in.read(buffer, 0, (int) Math.min(buffer.length, end - current + 1));
				if (n < 0) {
					break;
				}
				out.write(buffer, 0, n);
				current += n;
				received += n;
				service.savePosition(item, index, current);
			}
			// The range counts as done when end was passed or when the bytes received equal the
			// reply's Content-Length. getContentLength gives -1 when the length is unknown, so
			// only the first test can succeed then.
			if (!cancelled && (current > end || received == expected)) {
				finished = true;
			}
		} catch (Exception e) {
			// 连接断开或出错：线程停止，未完成的部分由下载任务从记录的位置重新开启
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
			stopped = true;
		}
	}

	/** 取消 */
	public void cancel() {
		cancelled = true;
	}

	/** 线程已停止 */
	public boolean isStopped() {
		return stopped;
	}

	/** 关闭连接，结束阻塞中的读取 */
	public void shutdown() {
		cancelled = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	/** 线程序号 */
	public int getIndex() {
		return index;
	}

	/** 本段已下载完 */
	public boolean isFinished() {
		return finished;
	}

	/** 标为已下载完（无数据可下时） */
	public void markFinished() {
		finished = true;
	}

	/** 数据源 */
	public URL getUrl() {
		return url;
	}

	/** 本段结束位置 */
	public long getEnd() {
		return end;
	}

	/** 当前下载到的位置 */
	public long getCurrent() {
		return current;
	}

	/** 本次开始的位置 */
	public long getStart() {
		return start;
	}
}
