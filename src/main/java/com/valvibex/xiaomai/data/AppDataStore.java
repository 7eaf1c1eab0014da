/*
 * Keeps all state in the xiaomai_store preferences file under prefixed keys. These are the pkg|
 * and campaign| flags, installed|package mapped to the app id, and seg|url|thread mapped to
 * start,end,complete. The single instance must get init before any method except clearAll, the
 * only one that checks for a missing prefs. Every method is synchronized on the instance and
 * writes with commit, so a write is stored when the method returns.
 */
package com.valvibex.xiaomai.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvibex.xiaomai.model.AppInfo;
import com.valvibex.xiaomai.model.DownloadSegment;
import com.valvibex.xiaomai.util.ApkUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 本地存储: the packages and campaigns done on this device, the installed offers, and the
 * segments of each download so that it can go on where it stopped.
 */
public final class AppDataStore {
	private static final AppDataStore instance = new AppDataStore();
	private SharedPreferences prefs;

	public static AppDataStore getInstance() {
		return instance;
	}

	public synchronized void init(Context context) {
		prefs = context.getSharedPreferences("xiaomai_store", 0);
	}

	/** Forgets everything stored; before init there is nothing to forget. */
	public synchronized void clearAll() {
		if (prefs != null) {
			prefs.edit().clear().commit();
		}
	}

	/** Drops the installed offers that are no longer on the device. */
	public synchronized void sync() {
		SharedPreferences.Editor editor = prefs.edit();
		for (Iterator it = prefs.getAll().keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			// The 10 characters cut off are the installed| prefix, leaving the package name; all
			// removals go through one editor that is committed once.
			if (key.startsWith("installed|") && !ApkUtil.isInstalled(key.substring(10))) {
				editor.remove(key);
			}
		}
		editor.commit();
	}

	public synchronized boolean isInstalledBefore(String packageName) {
		return prefs.getBoolean("pkg|" + packageName, false);
	}

	public synchronized void addInstalled(AppInfo app) {
		prefs.edit().putString("installed|" + app.getPackageName(), app.getId()).commit();
	}

	public synchronized void savePackage(String packageName) {
		prefs.edit().putBoolean("pkg|" + packageName, true).commit();
	}

	public synchronized void saveCampaign(String campaignId) {
		prefs.edit().putBoolean("campaign|" + campaignId, true).commit();
	}

	public synchronized boolean isFirstDownload(String url) {
		return getSegments(url).isEmpty();
	}

	/** Stores each segment under its url and thread, replacing what was stored for it. */
	public synchronized void saveSegments(List segments) {
		SharedPreferences.Editor editor = prefs.edit();
		for (Iterator it = segments.iterator(); it.hasNext();) {
			DownloadSegment s = (DownloadSegment) it.next();
			// E.g. thread 1 of a download holding bytes 500 to 999, with 120 done, is stored as
			// seg|url|1 = 500,999,120.
			editor.putString("seg|" + s.getUrl() + "|" + s.getThreadId(),
					s.getStartPos() + "," + s.getEndPos() + "," + s.getCompleteSize());
		}
		editor.commit();
	}

	public synchronized List getSegments(String url) {
		List segments = new ArrayList();
		// Reads threads 0, 1, 2 and so on, and stops at the first number with no entry, so thread
		// ids must run from 0 without gaps.
		for (int thread = 0;; thread++) {
			String value = prefs.getString("seg|" + url + "|" + thread, null);
			if (value == null) {
				return segments;
			}
			// A value that does not hold three integers throws NumberFormatException.
			String[] f = value.split(",");
			segments.add(new DownloadSegment(thread, Integer.parseInt(f[0]), Integer.parseInt(f[1]),
					Integer.parseInt(f[2]), url));
		}
	}
}
