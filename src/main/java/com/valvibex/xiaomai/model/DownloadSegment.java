package com.valvibex.xiaomai.model;

/**
 * The byte range [startPos, endPos] of a download one thread fetches, completeSize of it done.
 */
public class DownloadSegment {
	private int threadId;
	private int startPos;
	private int endPos;
	private int completeSize;
	private String url;

	public DownloadSegment(int threadId, int startPos, int endPos, int completeSize, String url) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.completeSize = completeSize;
		this.url = url;
	}

	public int getThreadId() {
		return threadId;
	}

	public int getStartPos() {
		return startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public int getCompleteSize() {
		return completeSize;
	}

	public String getUrl() {
		return url;
	}
}
