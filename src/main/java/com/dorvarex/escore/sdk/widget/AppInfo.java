/*
 * Plain data holder used both for an installed app and for an offer's display fields. WallInfo
 * writes all ten fields into its Parcel in declaration order.
 */
package com.dorvarex.escore.sdk.widget;

/**
 * 应用信息：已安装应用（appName, packageName, 版本）或积分墙广告的展示内容
 */
public final class AppInfo {
    public String appName;
    public String packageName;
    public String versionName;
    public int versionCode;
    /**
     * 广告展示名称、简介、大小（如 "大小:1.2M"）、积分单位与图标
     */
    public String name;
    public String description;
    public String size;
    public String unit;
    public String iconUrl;
    /**
     * 可得积分（文本）
     */
    public String score;

    public final String getScore() {
        return score;
    }
}
