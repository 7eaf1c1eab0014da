/*
 * Holds one download's number, its current DownloadItem and its running, stopped and state flags.
 * Every mutable field is volatile, so a value set on one thread is seen by the download thread
 * that reads it next, with no locking.
 */
package com.welrerio.ge.model;

/**
 * 下载空间：一次下载的编号、当前下载元素，以及运行、停止与状态标记。
 */
public class DownloadSession {

	private final int id;
	private volatile DownloadItem item;
	private volatile boolean running;
	private volatile boolean stopped;
	private volatile int state;

	public DownloadSession(int id, DownloadItem item) {
		this.id = id;
		this.item = item;
	}

	/** 编号 */
	public int getId() {
		return id;
	}

	/** 正在下载 */
	public void setRunning(boolean running) {
		this.running = running;
	}

	/** 当前下载元素 */
	public void setItem(DownloadItem item) {
		this.item = item;
	}

	public DownloadItem getItem() {
		return item;
	}

	/** 状态，0 为空闲 */
	public void setState(int state) {
		this.state = state;
	}

	/** 停止（true 时下载任务尽快结束） */
	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	public boolean isStopped() {
		return stopped;
	}
}
