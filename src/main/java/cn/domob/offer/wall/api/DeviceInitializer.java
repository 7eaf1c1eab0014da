/*
 * Prepares the device once per call to init: it caches the device facts, starts the reporter's
 * cell and location lookups, and then sets the static flag.
 */
package cn.domob.offer.wall.api;

import android.content.Context;

/**
 * Collects the device facts and starts the location lookup, once per run.
 */
final class DeviceInitializer {
	static boolean initialized;
	private final Context context;

	DeviceInitializer(Context context) {
		this.context = context;
	}

	final void init() throws CodecException {
		DeviceInfo.collect(context);
		EnvironmentInfo.reporter.start(context);
		// Set last, so the flag is true only if both steps above returned without throwing.
		initialized = true;
	}
}
