package com.lantetix.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One download as the page asked for it: appId (the ad's id on the page), apkUrl, appName, adId
 * (the id the download is known by), channel, extra (the app's id), tag (the mode), and its
 * progress. Travels to RGDownloadService as a parcel.
 */
public final class RGDownloadItem implements Parcelable {
	public static final Parcelable.Creator<RGDownloadItem> CREATOR = new RGDownloadItemCreator();

	private String appId;
	private String apkUrl;
	private String appName;
	private String url;
	private String key;
	private String md5;
	private String extra;
	private String adId;
	private String channel;
	private String tag;
	private long totalSize;
	private long downloadedSize;
	private boolean paused;

	public RGDownloadItem(String appId, String apkUrl, String appName) {
		this.appId = appId;
		this.apkUrl = apkUrl;
		this.appName = appName;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	/** In the order RGDownloadItemCreator reads. */
	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(appId);
		dest.writeString(apkUrl);
		dest.writeString(appName);
		dest.writeString(url);
		dest.writeString(key);
		dest.writeString(md5);
		dest.writeString(extra);
		dest.writeLong(totalSize);
		dest.writeLong(downloadedSize);
		dest.writeByte((byte) (paused ? 1 : 0));
		dest.writeString(adId);
		dest.writeString(channel);
		dest.writeString(tag);
	}

	public final String getAppId() {
		return appId;
	}

	public final String getApkUrl() {
		return apkUrl;
	}

	public final String getAppName() {
		return appName;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final void setKey(String key) {
		this.key = key;
	}

	public final void setMd5(String md5) {
		this.md5 = md5;
	}

	public final String getExtra() {
		return extra;
	}

	public final void setExtra(String extra) {
		this.extra = extra;
	}

	public final String getAdId() {
		return adId;
	}

	public final void setAdId(String adId) {
		this.adId = adId;
	}

	public final String getChannel() {
		return channel;
	}

	public final void setChannel(String channel) {
		this.channel = channel;
	}

	public final String getTag() {
		return tag;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	public final long getTotalSize() {
		return totalSize;
	}

	public final void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public final long getDownloadedSize() {
		return downloadedSize;
	}

	public final void setDownloadedSize(long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public final void setPaused(boolean paused) {
		this.paused = paused;
	}
}
