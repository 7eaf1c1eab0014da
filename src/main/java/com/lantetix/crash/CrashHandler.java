/*
 * Process-wide handler for uncaught exceptions. register saves the current default handler and
 * installs this one. Each uncaught exception goes to CrashReporter first and is then passed to the
 * saved handler, if there is one. unregister puts the saved handler back. The context from the
 * first getInstance call is kept; contexts passed later are ignored.
 */
package com.lantetix.crash;

import android.content.Context;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance = null;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler(Context context) {
		this.context = context;
	}

	public static CrashHandler getInstance(Context context) {
		if (instance == null) {
			synchronized (CrashHandler.class) {
				if (instance == null) {
					instance = new CrashHandler(context);
				}
			}
		}
		return instance;
	}

	public final void register() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public final void unregister() {
		if (defaultHandler != null) {
			Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		CrashReporter.getInstance(context).report(ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
