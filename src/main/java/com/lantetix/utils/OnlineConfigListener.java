package com.lantetix.utils;

/** Receives the result of a config request. */
public interface OnlineConfigListener {
	void onlineConfigCallback(boolean success, String response);
}
