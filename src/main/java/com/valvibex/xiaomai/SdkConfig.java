/*
 * Mutable settings and caches shared through public static fields without locking. The banner,
 * list and points tasks read and write them from UI, Timer and worker threads.
 */
package com.valvibex.xiaomai;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class SdkConfig {
	public static String appKey;
	public static String userId;
	public static String appTitle = "";
	public static double displayScale;
	public static double pointsRate;
	public static int testMode;
	public static int loadCount;
	/**
	 * 0 until the first PointsBanner setup copies in its constructor rate.
	 */
	public static int autoRefreshSeconds;
	/**
	 * Starts true, so GetPointsTask reports 999999999 and the banner tasks show nothing until it
	 * is cleared.
	 */
	public static boolean paused = true;
	public static boolean initialized = false;
	public static long lastLoadTime;
	public static boolean debugMode = false;
	public static Map resultCache = new HashMap();
	public static Map iconCache = new HashMap();
	public static Map downloads = new HashMap();
	public static Set seenIds = new HashSet();
	public static long lastRequestTime;
	/**
	 * 30*60*1000 = 1800000 ms, handed to AppListCache.setTimeout after each banner reload.
	 */
	public static long cacheExpiryMillis = 30 * 60 * 1000;
	public static Map downloadViews = new HashMap();
	public static Map downloadStates = new HashMap();
	public static String sessionId = "";
	public static String deviceId = "";
	public static String channelId = "";
	/**
	 * Caps how many cached apps the banner rotates through and sets PointsBanner's starting
	 * counter.
	 */
	public static int maxListSize = 10;
	public static int initState = 0; // 0=not init, 1=init success, 2=init error
}
