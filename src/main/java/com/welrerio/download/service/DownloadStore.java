package com.welrerio.download.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 断点记录：每个下载元素（id + 类型）各线程已下载到的位置与状态，存在 SharedPreferences 里，服务重启后可续传。
 */
final class DownloadStore {

	/** 最多的下载线程数 */
	static final int MAX_THREADS = 5;

	private final SharedPreferences prefs;

	DownloadStore(Context context) {
		prefs = context.getSharedPreferences("welrerio_downloads", Context.MODE_PRIVATE);
	}

	private static String key(String id, String type) {
		return id + "_" + type;
	}

	/** 是否已有下载记录 */
	boolean hasRecord(String id, String type) {
		return prefs.contains(key(id, type) + "_state") || prefs.contains(key(id, type) + "_p0");
	}

	/** 清除下载记录 */
	synchronized void clear(String id, String type) {
		SharedPreferences.Editor editor = prefs.edit().remove(key(id, type) + "_state");
		for (int i = 0; i < MAX_THREADS; i++) {
			editor.remove(key(id, type) + "_p" + i);
		}
		editor.commit();
	}

	/** 各线程已下载到的位置 */
	long[] positions(String id, String type) {
		long[] positions = new long[MAX_THREADS];
		for (int i = 0; i < MAX_THREADS; i++) {
			positions[i] = prefs.getLong(key(id, type) + "_p" + i, 0L);
		}
		return positions;
	}

	/** 记录状态（2 为下载完成） */
	void saveState(int state, String id, String type) {
		prefs.edit().putInt(key(id, type) + "_state", state).commit();
	}

	/** 记录某个线程下载到的位置 */
	synchronized void savePosition(String id, String type, int index, long position) {
		prefs.edit().putLong(key(id, type) + "_p" + index, position).apply();
	}
}
