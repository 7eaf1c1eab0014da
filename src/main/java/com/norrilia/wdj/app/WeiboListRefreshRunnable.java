/*
 * Runnable posted by QQWeiboListCallback that re-renders the QQ weibo list through the static
 * refreshAdapter.
 */
package com.norrilia.wdj.app;

final class WeiboListRefreshRunnable implements Runnable {
	final QQWeiboListCallback parent;

	WeiboListRefreshRunnable(QQWeiboListCallback parent) {
		this.parent = parent;
	}

	public final void run() {
		QQWeiboListAct.refreshAdapter();
	}
}
