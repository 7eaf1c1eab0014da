package com.lantetix.utils;

/** Called when the page has loaded, so that the pull-to-refresh header is taken back. */
public interface RecycleListener {
	void onRecycle();
}
