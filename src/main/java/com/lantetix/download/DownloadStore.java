package com.lantetix.download;

import android.content.Context;

import com.lantetix.download.bridge.Md5Util;

import java.io.File;

/** Where a download's APK goes: the file DownloadLauncher looks for before it downloads again. */
final class DownloadStore {
	private final Context context;

	DownloadStore(Context context) {
		this.context = context;
	}

	final String getPath(RGDownloadItem item) {
		return new File(DownloadLauncher.getDownloadDir(context), Md5Util.md5(item.getApkUrl()) + ".apk").getPath();
	}
}
