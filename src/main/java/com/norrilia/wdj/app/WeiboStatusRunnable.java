/*
 * Calls the static ListWeiBoAct.refreshList when run; the listener it holds is not used.
 */
package com.norrilia.wdj.app;

final class WeiboStatusRunnable implements Runnable {
	final WeiboStatusListener statusListener;

	WeiboStatusRunnable(WeiboStatusListener listener) {
		this.statusListener = listener;
	}

	@Override
	public void run() {
		ListWeiBoAct.refreshList();
	}
}
