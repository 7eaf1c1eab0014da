/*
 * Process-wide mutable settings shared through static fields. init writes the credentials and
 * IMSI, the session reply fills the server switches, and the wall leaves the chosen offer here for
 * WebActivity to read.
 */
package com.dorvarex.escore.sdk;

import android.net.Uri;

import com.dorvarex.escore.sdk.widget.WallInfo;

/**
 * SDK 全局配置
 */
public final class SdkConfig {
    /**
     * Set by init. DeviceUtils reads the stored values while these are still the "" literal.
     */
    public static String appId = "";
    public static String appKey = "";
    public static String appChannel = "";
    public static String imsi = "";
    /**
     * The preferred APN, read for the network type sent to the server.
     */
    public static Uri apnUri = Uri.parse("content://telephony/carriers/preferapn");
    /**
     * Server settings, from the session reply: sign-in days (0 = sign-in off), launches needed
     * before an offer counts, and 0 to report every download.
     */
    public static int signInDays;
    public static int launchCount;
    public static int reportMode;
    /**
     * The offer handed to WebActivity.
     */
    public static WallInfo currentWallInfo;
}
