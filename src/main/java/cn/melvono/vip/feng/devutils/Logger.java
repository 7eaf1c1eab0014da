/*
 * Thin wrappers over android.util.Log at info, debug and warn level. String.valueOf makes a null
 * message print as the text "null".
 */
package cn.melvono.vip.feng.devutils;

import android.util.Log;

/**
 * SDK 的日志
 */
public final class Logger {

	private Logger() {
	}

	public static void log(String tag, String message) {
		Log.i(tag, String.valueOf(message));
	}

	public static void debug(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}

	public static void warn(String tag, String message) {
		Log.w(tag, String.valueOf(message));
	}
}
