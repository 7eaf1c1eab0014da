/*
 * Process-wide singleton that holds the list of AppInfo entries fetched so far, along with a
 * server-reported total, a paging position and a loaded flag. setApps stamps the load time, and
 * isExpired compares it against a timeout of 60 s by default. addApps appends further pages only
 * after setApps has supplied a list. markInstalled and markNotified set a flag on the first entry
 * whose package name matches.
 */
package com.valvibex.xiaomai.download;

import com.valvibex.xiaomai.model.AppInfo;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public final class AppListCache {
	private static AppListCache instance = new AppListCache();
	private int total;
	private long loadTime;
	private long timeout = 60000;
	private List apps;
	private int position;
	private boolean loaded;

	/**
	 * Returns a subList view over the cached list, with the end clamped to the list size. With 25
	 * apps, getRange(20, 40) compares 5 against 20 and returns entries 20 to 24. It returns null
	 * when nothing is cached or when from is greater than the size.
	 */
	public final List getRange(int from, int to) {
		if (apps != null && apps.size() >= from) {
			int realTo = apps.size() - from < to - from ? apps.size() : to;
			return apps.subList(from, realTo);
		} else {
			return null;
		}
	}

	private AppListCache() {
	}

	public static AppListCache getInstance() {
		return instance;
	}

	public final void setTotal(int total) {
		this.total = total;
	}

	public final void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	/**
	 * The loop stops at the first match, so later entries with the same package name stay
	 * unmarked.
	 */
	public final void markInstalled(String pkgName) {
		if (apps != null) {
			for (Iterator iterator = apps.iterator(); iterator.hasNext();) {

				AppInfo appInfo = (AppInfo) iterator.next();
				if (appInfo.getPackageName().equals(pkgName)) {
					appInfo.setInstalled(true);
					break;
				}
			}
		}
	}

	public final void setApps(List apps) {
		// The timestamp is taken on every call, even with a null list, so isExpired always counts
		// from the last replacement.
		loadTime = Calendar.getInstance().getTimeInMillis();
		this.apps = apps;
	}

	public final void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public final AppInfo getApp(int index) {
		if (apps == null || apps.isEmpty() || index >= apps.size()) {
			return null;
		}
		return (AppInfo) apps.get(index);
	}

	public final void markNotified(String pkgName) {
		if (apps != null) {
			for (Iterator iterator = apps.iterator(); iterator.hasNext();) {

				AppInfo appInfo = (AppInfo) iterator.next();
				if (appInfo.getPackageName().equals(pkgName)) {
					appInfo.setNotified(true);
					break;
				}
			}
		}
	}

	/**
	 * Does nothing until setApps has installed a list.
	 */
	public final void addApps(List apps) {
		if (this.apps != null) {
			this.apps.addAll(apps);
		}
	}

	public final boolean isLoaded() {
		return loaded;
	}

	public final int getTotal() {
		return total;
	}

	public final void setPosition(int position) {
		this.position = position;
	}

	/**
	 * loadTime starts at 0, so before any setApps call the elapsed time is the whole epoch time,
	 * far past the default timeout.
	 */
	public final boolean isExpired() {
		return Calendar.getInstance().getTimeInMillis() - loadTime > timeout;
	}

	public final boolean isEmpty() {
		return apps == null || apps.isEmpty();
	}

	public final List getApps() {
		return apps;
	}

	public final int getAppCount() {
		return apps == null ? 0 : apps.size();
	}

	public final int getPosition() {
		return position;
	}
}
