/*
 * Immutable ad entry. open() either views the link in the browser or downloads the linked APK with
 * a notification, and describe() gives one log line.
 */
package cn.melvono.vip.feng.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.melvono.vip.feng.devutils.DownloadTask;

/**
 * 一条插屏或横幅广告：点开时链接类型 1 打开网页，其余下载应用
 */
public final class AdItem {

	private final int appId;
	private final int linkType;
	private final String download;
	private final String title;
	private final String recommend;
	private final Bitmap logo;
	private final String packageName;

	public AdItem(int appId, int linkType, String download, String title, String recommend, Bitmap logo,
			String packageName) {
		this.appId = appId;
		this.linkType = linkType;
		this.download = download;
		this.title = title;
		this.recommend = recommend;
		this.logo = logo;
		this.packageName = packageName;
	}

	public void open(Context context) {
		// Any other link type, including 0, treats download as an APK URL.
		if (linkType == 1) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(download));
			// Needed because context may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			// recommend is the notification text during the download, and appId becomes the
			// notification id.
			new DownloadTask(context, logo, title, recommend, download, packageName, appId).execute();
		}
	}

	public String describe() {
		return "appid=" + appId + " linktype=" + linkType + " title=" + title + " packagename=" + packageName;
	}
}
