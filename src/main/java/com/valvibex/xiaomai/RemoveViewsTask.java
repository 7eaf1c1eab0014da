/*
 * Removes every child of the RefreshTask's banner when it is paused or the cache is empty.
 */
package com.valvibex.xiaomai;

final class RemoveViewsTask implements Runnable {

	private RefreshTask task;

	RemoveViewsTask(RefreshTask timerTask) {
		this.task = timerTask;
	}

	@Override
	public final void run() {
		task.banner.removeAllViews();
	}

}
