/*
 * Each event adds one to a counter in the xiaomai_stats preferences keyed event|appId, e.g. two
 * clicks on app 42 leave click|42 = 2. init must run first; until then, and for a null app,
 * nothing is counted.
 */
package com.valvibex.xiaomai.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvibex.xiaomai.model.AppInfo;

import java.util.Iterator;
import java.util.List;

/**
 * 统计: counts per offer how often it was shown, clicked, downloaded, installed and activated.
 */
public final class AppStats {
	private static SharedPreferences prefs;

	public static void init(Context context) {
		prefs = context.getSharedPreferences("xiaomai_stats", 0);
	}

	public static void record(AppInfo app) {
		count("exposure", app);
	}

	public static void record(List apps) {
		record(apps, 0);
	}

	/** The apps of a list from position from on were shown. */
	public static void record(List apps, int from) {
		// A null list records nothing.
		if (apps == null) {
			return;
		}
		for (Iterator it = apps.iterator(); it.hasNext();) {
			record((AppInfo) it.next());
		}
	}

	public static void recordExposure(List apps, int shownCount) {
		record(apps, shownCount);
	}

	public static void recordClick(AppInfo app) {
		count("click", app);
	}

	public static void recordDownload(AppInfo app) {
		count("download", app);
	}

	public static void recordInstall(AppInfo app) {
		count("install", app);
	}

	public static void recordActivation(AppInfo app) {
		count("activation", app);
	}

	private static synchronized void count(String event, AppInfo app) {
		if (prefs != null && app != null) {
			String key = event + "|" + app.getId();
			// Read, add and commit happen under the class lock, so two threads cannot lose a count
			// between them.
			prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).commit();
		}
	}
}
