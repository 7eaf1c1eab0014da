/*
 * Mutable static UI texts read by the wall views; since they are not final, they can be replaced
 * before the views are built.
 */
package com.dorvarex.escore.sdk.widget;

/**
 * 界面提示文字
 */
public final class Strings {
    public static String openText = "打开";
    public static String notReadyText = "明日再来";
    public static String downloadText = "下载";
    public static String noSpaceTip = "存储空间不足, 无法下载!";
    public static String startDownloadTip = " 开始下载";
    public static String downloadingTip = "正在下载中, 请稍候...";
    public static String progressPrefix = "已下载 ";
    public static String progressSuffix = "";
}
