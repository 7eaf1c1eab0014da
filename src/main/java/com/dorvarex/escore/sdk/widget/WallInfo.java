/*
 * One wall offer, holding the server fields from AdParser, a display AppInfo and an optional
 * DownloadInfo, and passed between Activities as a Parcelable. writeToParcel and CREATOR must stay
 * in step: every value is written and read in the same order. The nullable id, appInfo and
 * downloadInfo are each preceded by an int flag, 0 for null and 1 for present. A new field must go
 * in at the same place in both methods, or every later value is read from the wrong slot.
 */
package com.dorvarex.escore.sdk.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvarex.escore.sdk.net.DownloadInfo;

/**
 * 积分墙广告项
 */
public final class WallInfo implements Parcelable {
    /**
     * Boxed so it can be null; the parcel keeps that case with its flag.
     */
    public Integer id;
    /**
     * 0 未下载, 1 下载中, 2 已下载（暂停/待安装）, 3 已安装（打开）
     */
    public int state;
    /**
     * 0 下载类广告, 其他为网页类
     */
    public int type;
    public int signInDay;
    public int pageType;
    public int bannerTag;
    public int launchThreshold;
    public int downloadCount;
    public long fileSize;
    public String packageName;
    public String appName;
    public String downloadUrl;
    public String fileName;
    public AppInfo appInfo;
    public DownloadInfo downloadInfo;

    /**
     * Reads the exact sequence writeToParcel produces; a 0 flag skips the nested object and leaves
     * its field null.
     */
    public static final Creator<WallInfo> CREATOR = new Creator<WallInfo>() {
        @Override
        public WallInfo createFromParcel(Parcel in) {
            WallInfo info = new WallInfo();
            // The flag is read first and the value only when the flag is not 0. Example: a parcel
            // holding 1 then 42 gives id 42; one holding 0 gives null and reads nothing more for
            // id.
            info.id = in.readInt() == 0 ? null : Integer.valueOf(in.readInt());
            info.state = in.readInt();
            info.type = in.readInt();
            info.signInDay = in.readInt();
            info.pageType = in.readInt();
            info.bannerTag = in.readInt();
            info.launchThreshold = in.readInt();
            info.downloadCount = in.readInt();
            info.fileSize = in.readLong();
            info.packageName = in.readString();
            info.appName = in.readString();
            info.downloadUrl = in.readString();
            info.fileName = in.readString();
            // AppInfo's ten fields follow in the order they were written, with versionCode as the
            // only int among them.
            if (in.readInt() != 0) {
                AppInfo a = new AppInfo();
                a.appName = in.readString();
                a.packageName = in.readString();
                a.versionName = in.readString();
                a.versionCode = in.readInt();
                a.name = in.readString();
                a.description = in.readString();
                a.size = in.readString();
                a.unit = in.readString();
                a.iconUrl = in.readString();
                a.score = in.readString();
                info.appInfo = a;
            }
            // Progress comes back as a double, so a partial download keeps its exact fraction.
            if (in.readInt() != 0) {
                DownloadInfo d = new DownloadInfo();
                d.id = in.readLong();
                d.url = in.readString();
                d.fileName = in.readString();
                d.name = in.readString();
                d.directory = in.readString();
                d.progress = in.readDouble();
                info.downloadInfo = d;
            }
            return info;
        }

        @Override
        public WallInfo[] newArray(int size) {
            return new WallInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Example: id 42 writes 1 then 42; a null id writes only 0.
        out.writeInt(id == null ? 0 : 1);
        if (id != null) {
            out.writeInt(id.intValue());
        }
        out.writeInt(state);
        out.writeInt(type);
        out.writeInt(signInDay);
        out.writeInt(pageType);
        out.writeInt(bannerTag);
        out.writeInt(launchThreshold);
        out.writeInt(downloadCount);
        out.writeLong(fileSize);
        out.writeString(packageName);
        out.writeString(appName);
        out.writeString(downloadUrl);
        out.writeString(fileName);
        out.writeInt(appInfo == null ? 0 : 1);
        if (appInfo != null) {
            out.writeString(appInfo.appName);
            out.writeString(appInfo.packageName);
            out.writeString(appInfo.versionName);
            out.writeInt(appInfo.versionCode);
            out.writeString(appInfo.name);
            out.writeString(appInfo.description);
            out.writeString(appInfo.size);
            out.writeString(appInfo.unit);
            out.writeString(appInfo.iconUrl);
            out.writeString(appInfo.score);
        }
        // All six DownloadInfo fields follow the flag in the order CREATOR reads them.
        out.writeInt(downloadInfo == null ? 0 : 1);
        if (downloadInfo != null) {
            out.writeLong(downloadInfo.id);
            out.writeString(downloadInfo.url);
            out.writeString(downloadInfo.fileName);
            out.writeString(downloadInfo.name);
            out.writeString(downloadInfo.directory);
            out.writeDouble(downloadInfo.progress);
        }
    }
}
