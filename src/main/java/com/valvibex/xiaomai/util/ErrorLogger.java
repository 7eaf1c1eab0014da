package com.valvibex.xiaomai.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 错误信息: logs an error and, once init has run, appends it to a file in the app's files dir.
 */
public final class ErrorLogger {
	private static File logFile;

	public static void init(Context context) {
		logFile = new File(context.getFilesDir(), "xiaomai_errors.log");
	}

	public static void log(String message, Throwable t) {
		Log.e(Constants.LOG_TAG, message, t);
		if (logFile != null) {
			try {
				PrintWriter out = new PrintWriter(new FileWriter(logFile, true));
				out.println(DisplayUtil.currentTime() + " " + message);
				if (t != null) {
					t.printStackTrace(out);
				}
				out.close();
			} catch (Exception e) {
				Log.e(Constants.LOG_TAG, "error log not written", e);
			}
		}
	}
}
