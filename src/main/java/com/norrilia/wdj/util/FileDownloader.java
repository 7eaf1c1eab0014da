/*
 * download resets the counters and calls fetch, which first sends a one-byte Range probe. A 206
 * answer with a known size leads to fetchParts, which sizes the file and runs one thread per byte
 * range. Each fetchPart writes at its own offset. A 200 answer is copied in one stream. Every copy
 * goes through the synchronized progress, which adds to the shared done count. Failures are
 * reported to the listener and then rethrown.
 */
package com.norrilia.wdj.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a URL into a file in several parts at once (HTTP Range requests, one thread a part),
 * reporting the bytes done to the listener and, at the end, whether it worked. A server that
 * answers without ranges is read in one stream.
 */
public final class FileDownloader {
	private final Context context;
	private final DownloadListener listener;
	private long total;
	private long done;
	private String name;

	public FileDownloader(Context context, DownloadListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public final void download(DownloadRequest request) throws Exception {
		File file = new File(request.getFilePath());
		name = file.getName();
		// total, done and name live on the instance, so one FileDownloader can run downloads one
		// after another but not two at once.
		done = 0;
		try {
			fetch(new URL(request.getUrl()), file, request.getSectionCount());
		} catch (Exception e) {
			listener.onFinished(false, file);
			throw e;
		}
		listener.onFinished(true, file);
	}

	private void fetch(URL url, File file, int sections) throws Exception {
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		// Any old file is removed first, so a longer leftover cannot leave stale bytes past the
		// new end.
		file.delete();
		HttpURLConnection probe = open(url);
		probe.setRequestProperty("Range", "bytes=0-0");
		int code = probe.getResponseCode();
		String range = probe.getHeaderField("Content-Range");
		if (code == HttpURLConnection.HTTP_PARTIAL && range != null && range.indexOf('/') > 0
				&& !range.endsWith("/*")) {
			probe.getInputStream().close();
			probe.disconnect();
			total = Long.parseLong(range.substring(range.indexOf('/') + 1).trim());
			fetchParts(url, file, Math.max(1, sections));
		} else if (code == HttpURLConnection.HTTP_OK) {
			// -1 when the length is unknown; progress then reports nothing and the length check
			// below is skipped.
			total = probe.getContentLengthLong();
			RandomAccessFile out = new RandomAccessFile(file, "rw");
			try {
				copy(probe.getInputStream(), out);
			} finally {
				out.close();
				probe.disconnect();
			}
			if (total >= 0 && file.length() != total) {
				throw new IOException("short download: " + file.length() + " of " + total);
			}
		} else {
			probe.disconnect();
			throw new IOException("HTTP " + code + " for " + url);
		}
	}

	private void fetchParts(final URL url, final File file, int sections) throws Exception {
		RandomAccessFile out = new RandomAccessFile(file, "rw");
		out.setLength(total);
		out.close();
		// A file with fewer bytes than parts is fetched as one part. An empty file (total 0) gets
		// end -1, so no thread starts at all.
		if (total < sections) {
			sections = 1;
		}
		final List<Exception> errors = new ArrayList<Exception>();
		List<Thread> threads = new ArrayList<Thread>();
		for (int i = 0; i < sections; i++) {
			// Integer division spreads the bytes evenly: 10 bytes in 3 parts gives 0-2, 3-5 and
			// 6-9.
			final long start = total * i / sections;
			final long end = total * (i + 1) / sections - 1;
			if (end < start) {
				continue;
			}
			Thread thread = new Thread(new Runnable() {
				public void run() {
					try {
						fetchPart(url, file, start, end);
					} catch (Exception e) {
						// Failures are collected rather than thrown, because an exception inside
						// run would not reach the caller.
						synchronized (errors) {
							errors.add(e);
						}
					}
				}
			});
			threads.add(thread);
			thread.start();
		}
		// Every part is awaited before an error is thrown, so no thread is still writing when the
		// caller sees the failure.
		for (Thread thread : threads) {
			thread.join();
		}
		if (!errors.isEmpty()) {
			throw errors.get(0);
		}
	}

	private void fetchPart(URL url, File file, long start, long end) throws Exception {
		HttpURLConnection connection = open(url);
		connection.setRequestProperty("Range", "bytes=" + start + "-" + end);
		// A 200 here would send the whole file to this part's offset, so only 206 is accepted.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
			connection.disconnect();
			throw new IOException("no part " + start + "-" + end + " of " + url);
		}
		RandomAccessFile out = new RandomAccessFile(file, "rw");
		try {
			out.seek(start);
			long got = copy(connection.getInputStream(), out);
			if (got != end - start + 1) {
				throw new IOException("short part " + start + "-" + end + ": " + got);
			}
		} finally {
			out.close();
			connection.disconnect();
		}
	}

	private long copy(InputStream in, RandomAccessFile out) throws IOException {
		byte[] buf = new byte[8192];
		long count = 0;
		try {
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				count += n;
				progress(n);
			}
		} finally {
			in.close();
		}
		return count;
	}

	/**
	 * Part threads call this at the same time; synchronizing keeps done and the listener calls in
	 * step, so the reported counts only grow.
	 */
	private synchronized void progress(int n) {
		done += n;
		if (total > 0) {
			listener.onProgress(name, total, done);
		}
	}

	private static HttpURLConnection open(URL url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		return connection;
	}
}
