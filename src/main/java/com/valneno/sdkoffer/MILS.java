package com.valneno.sdkoffer;

import android.util.Log;

/** The SDK's log. */
final class MILS {
	private MILS() {
	}

	static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
