/*
 * Holds the Tencent Weibo app id and key as public, mutable static strings.
 */
package com.norrilia.wdj.util;

/**
 * The app's keys for the Tencent Weibo sign-in. appId must parse as a long.
 */
public final class AppKeys {
	public static String appId = "801000000";
	public static String appKey = "YOUR_QQ_WEIBO_APP_KEY";

	private AppKeys() {
	}
}
