/*
 * Sends one "act=stats" request to the server on a new thread and logs the response, which is null
 * on failure. The singleton keeps the context and key from its first creation.
 */
package cn.melvono.vip.feng.devutils;

import android.content.Context;

import cn.melvono.vip.feng.config.AppConfig;
import cn.melvono.vip.feng.devmain.DevInstance;

/**
 * 软件统计：启动时向服务端报一次
 */
public final class StatsReporter {

	private static StatsReporter instance = null;

	private final Context context;
	private final String key;

	private StatsReporter(Context context, String key) {
		// The application context keeps the long-lived singleton from holding an Activity.
		this.context = context.getApplicationContext();
		this.key = key;
	}

	/**
	 * Only the first call's context and key are used, and later arguments are ignored.
	 */
	public static synchronized StatsReporter getInstance(Context context, String key) {
		if (instance == null) {
			instance = new StatsReporter(context, key);
		}
		return instance;
	}

	/** 在后台线程报告一次启动 */
	public void report() {
		// Built when report() runs, so the channel and extraParams must already be set by init.
		final String url = ServerClient.getServerUrl(DevInstance.channelId) + "act=stats&key=" + key
				+ AppConfig.extraParams;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Logger.debug("GEStats", "stats: " + ServerClient.request(context, url, null, null));
			}
		}).start();
	}
}
