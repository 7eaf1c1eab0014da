package com.valvibex.xiaomai.log;

import android.util.Log;

import com.valvibex.xiaomai.SdkConfig;
import com.valvibex.xiaomai.util.Constants;

/**
 * Log lines shown only in debug mode (seven taps on the wall's title).
 */
public final class DebugLog {
	public static void log(String message) {
		if (SdkConfig.debugMode) {
			Log.d(Constants.LOG_TAG, message);
		}
	}
}
