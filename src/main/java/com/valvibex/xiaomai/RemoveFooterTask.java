/*
 * Removes oa's loading footer on the UI thread when LoadListTask finds no further rows.
 */
package com.valvibex.xiaomai;

final class RemoveFooterTask implements Runnable {

	private LoadListTask task;

	RemoveFooterTask(LoadListTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.activity.listView.removeFooterView(task.activity.loadingView);
	}
}
