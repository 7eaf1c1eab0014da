/*
 * One RGListener kept in a static field for the whole process; each set replaces the last.
 */
package com.lantetix.utils;

import com.lantetix.RGListener;

public final class ListenerHolder {
	private static RGListener listener = null;

	public static RGListener getListener() {
		return listener;
	}

	public static void setListener(RGListener listener) {
		ListenerHolder.listener = listener;
	}
}
