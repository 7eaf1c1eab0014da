/*
 * onProgress is called from the download threads, one call at a time; onFinished is called once
 * per download.
 */
package com.norrilia.wdj.util;

import java.io.File;

/** What FileDownloader reports: the bytes done so far, then the outcome. */
public interface DownloadListener {
	void onFinished(boolean success, File file);

	void onProgress(String name, long total, long done);
}
