/*
 * Bookkeeping for one download thread: its SegmentFetcher, error count, timed seconds, the amount
 * downloaded now and the amount at the last speed check. Unlike DownloadSession, no field here is
 * volatile or synchronized.
 */
package com.welrerio.ge.model;

import com.welrerio.ge.util.SegmentFetcher;

/**
 * 一个下载线程的记录：它的 SegmentFetcher、错误次数、计时秒数、当前下载量与上次测速时的下载量。
 */
public class SegmentWorker {

	private final int index;
	private SegmentFetcher fetcher;
	private int errors;
	private int seconds;
	private long current;
	private long mark;

	public SegmentWorker(int index, SegmentFetcher fetcher) {
		this.index = index;
		this.fetcher = fetcher;
	}

	/** 错误次数 */
	public int getErrors() {
		return errors;
	}

	public void setErrors(int errors) {
		this.errors = errors;
	}

	/** 上次测速时的下载量 */
	public void setMark(long mark) {
		this.mark = mark;
	}

	public long getMark() {
		return mark;
	}

	/**
	 * Replaces the fetcher in place and keeps the index and the counters.
	 */
	public void setFetcher(SegmentFetcher fetcher) {
		this.fetcher = fetcher;
	}

	public SegmentFetcher getFetcher() {
		return fetcher;
	}

	/** 计时秒数 */
	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

	public int getSeconds() {
		return seconds;
	}

	/** 当前下载量 */
	public void setCurrent(long current) {
		this.current = current;
	}

	public long getCurrent() {
		return current;
	}
}
