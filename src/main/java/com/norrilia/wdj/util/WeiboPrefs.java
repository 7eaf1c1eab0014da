/*
 * Keeps one WeiboPrefs over the "weibo" SharedPreferences file. getInstance rebuilds it when the
 * caller's application context differs from the one held, and reset drops it so the next
 * getInstance creates a new one. Every put commits synchronously, so the call blocks until the
 * value is on disk.
 */
package com.norrilia.wdj.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app-wide preferences (Weibo session, fan counts, repost records, counters). One instance is
 * kept; reset() lets it go when a screen that took it is destroyed.
 */
public final class WeiboPrefs {
	public static String sinaFansKey = "SINA_FANS";
	public static String qqFansKey = "QQ_FANS";
	public static String repostQqKey = "QQ_REPOST_IDS";
	public static String repostSinaKey = "SINA_REPOST_IDS";

	private static final String prefsName = "weibo";
	private static WeiboPrefs instance;

	private final Context context;
	private final SharedPreferences prefs;

	private WeiboPrefs(Context context) {
		// Holding the application context, not the caller's, keeps the static instance from
		// holding on to an activity.
		this.context = context.getApplicationContext();
		this.prefs = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	public static synchronized WeiboPrefs getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new WeiboPrefs(context);
		}
		return instance;
	}

	public final int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public final void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public final String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public final void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public final void putLong(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	public final void reset() {
		// reset takes the class lock, the same one the static synchronized getInstance holds, so a
		// reset cannot interleave with a rebuild.
		synchronized (WeiboPrefs.class) {
			instance = null;
		}
	}
}
