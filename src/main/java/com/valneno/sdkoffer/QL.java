package com.valneno.sdkoffer;

import android.util.Log;

/** The pop-up ad's log. */
final class QL {
	private QL() {
	}

	static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
