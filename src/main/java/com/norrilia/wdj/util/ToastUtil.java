/*
 * Shows toasts: show uses the short duration and the other three use the long one, with showToast,
 * showError and showWarning behaving identically. As with any Toast, calls belong on a thread with
 * a Looper, normally the main thread.
 */
package com.norrilia.wdj.util;

import android.content.Context;
import android.widget.Toast;

/** Short messages to the user. */
public final class ToastUtil {
	private ToastUtil() {
	}

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void showError(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void showWarning(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
