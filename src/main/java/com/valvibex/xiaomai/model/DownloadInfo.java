package com.valvibex.xiaomai.model;

import com.valvibex.xiaomai.util.Constants;

import java.io.File;

/**
 * A download the user started from a row: the app, the row and where it was shown.
 */
public class DownloadInfo {
	private int state;
	private int index;
	private AppInfo appInfo;

	public void setState(int state) {
		this.state = state;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public AppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	public String getApkPath() {
		return Constants.DOWNLOAD_DIR + new File(appInfo.getPackageName()).getName() + ".apk";
	}

	public String getResourcePath() {
		return Constants.DOWNLOAD_DIR + new File(appInfo.getPackageName()).getName() + ".res";
	}
}
