package com.valvibex.xiaomai.download;

import android.content.Context;

import com.valvibex.xiaomai.log.DebugLog;
import com.valvibex.xiaomai.model.AppInfo;
import com.valvibex.xiaomai.util.Constants;

import java.io.File;

/**
 * 检查资源包: an installed app of type 2 needs its resource pack; the pack is there when its file
 * has the size the offer gives. The installed APK file is no longer needed and is removed.
 */
public final class InstallCheckTask implements Runnable {
	private AppInfo appInfo;
	private String apkPath;
	private String resourcePath;
	private Context context;

	public InstallCheckTask(AppInfo appInfo, String apkPath, String resourcePath, Context context) {
		this.appInfo = appInfo;
		this.apkPath = apkPath;
		this.resourcePath = resourcePath;
		this.context = context;
	}

	public InstallCheckTask(AppInfo appInfo, int index, int state, Context context) {
		this(appInfo, Constants.DOWNLOAD_DIR + new File(appInfo.getPackageName()).getName() + ".apk",
				Constants.DOWNLOAD_DIR + new File(appInfo.getPackageName()).getName() + ".res", context);
	}

	@Override
	public void run() {
		File resource = new File(resourcePath);
		boolean ready = resource.exists() && resource.length() == appInfo.getResourceSize();
		DebugLog.log(appInfo.getName() + (ready ? " 资源包已就绪" : " 缺少资源包"));
		new File(apkPath).delete();
	}
}
