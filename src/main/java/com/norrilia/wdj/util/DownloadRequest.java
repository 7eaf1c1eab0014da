/*
 * A plain holder of the three settings that FileDownloader.download reads; nothing is checked
 * here.
 */
package com.norrilia.wdj.util;

/** One download for FileDownloader: the URL, the file to write and how many parts to fetch at once. */
public final class DownloadRequest {
	private String url;
	private String filePath;
	/**
	 * Defaults to one part. FileDownloader raises values below 1 to 1, and uses one part when the
	 * file has fewer bytes than parts.
	 */
	private int sectionCount = 1;

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getFilePath() {
		return filePath;
	}

	public final void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public final int getSectionCount() {
		return sectionCount;
	}

	public final void setSectionCount(int sectionCount) {
		this.sectionCount = sectionCount;
	}
}
