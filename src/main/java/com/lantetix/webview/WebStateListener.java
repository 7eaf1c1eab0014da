package com.lantetix.webview;

/** Told by WebContainer when the user pulls the page down to refresh it. */
public interface WebStateListener {
	void onPageRefresh();
}
