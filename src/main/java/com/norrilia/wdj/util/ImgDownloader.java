/*
 * Fetches one URL into a file on a thread of its own; start() it and no result comes back. The
 * body streams into a sibling ".part" file that is renamed onto the target only after the stream
 * ends, so a failed download never replaces the target. A non-200 answer returns before the
 * ".part" exists, and any exception or failed rename deletes it.
 */
package com.norrilia.wdj.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** A thread that fetches one URL into a file (written beside it first, then moved in place). */
public final class ImgDownloader extends Thread {
	private final String url;
	private final File file;

	public ImgDownloader(String url, File file) {
		this.url = url;
		this.file = file;
	}

	@Override
	public void run() {
		File part = null;
		try {
			part = new File(file.getPath() + ".part");
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				connection.disconnect();
				return;
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			connection.disconnect();
			if (!part.renameTo(file)) {
				part.delete();
			}
		} catch (Exception e) {
			if (part != null) {
				part.delete();
			}
		}
	}
}
