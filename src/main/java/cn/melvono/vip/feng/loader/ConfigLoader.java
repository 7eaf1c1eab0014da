/*
 * Singleton holding the application context of the first caller. Contexts passed later are
 * ignored.
 */
package cn.melvono.vip.feng.loader;

import android.content.Context;

/**
 * 持有 SDK 的应用上下文（单例）
 */
public final class ConfigLoader {

	private static ConfigLoader instance = null;

	private final Context context;

	private ConfigLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ConfigLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigLoader(context);
		}
		return instance;
	}
}
