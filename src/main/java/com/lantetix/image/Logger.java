package com.lantetix.image;

import android.util.Log;

/** The SDK's log, under the tag "RG"; a two-argument call logs under the given tag. */
public final class Logger {
	private static final String TAG = "RG";

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void notice(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void log(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}

	public static void log(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void log(Throwable e) {
		Log.w(TAG, String.valueOf(e), e);
	}

	public static void print(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}
}
