package com.dorvarex.escore.engine;

import java.util.Hashtable;

/**
 * 下载线程缓存
 */
public final class AppConfig {
    /**
     * Running and paused DownloadThreads, keyed by the offer id as a string.
     */
    public static final Hashtable cache = new Hashtable();
}
