/*
 * Removes every child of the PreviousPageTask's banner when it is paused or the cache is empty.
 */
package com.valvibex.xiaomai;

final class ClearViewsTask implements Runnable {

	private PreviousPageTask task;

	ClearViewsTask(PreviousPageTask timerTask) {
		this.task = timerTask;
	}

	@Override
	public final void run() {
		task.banner.removeAllViews();
	}

}
