/*
 * Mutable record of one download; DownloadWorker writes progress into it while other code reads
 * it.
 */
package com.dorvarex.escore.sdk.net;

/**
 * 下载任务信息
 */
public final class DownloadInfo {
    public long id;
    public String url;
    public String fileName;
    public String name;
    /**
     * 保存目录, 以 "/" 结尾
     */
    public String directory;
    /**
     * 已下载比例, 0 到 1
     */
    public double progress;
}
