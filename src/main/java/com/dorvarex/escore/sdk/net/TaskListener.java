package com.dorvarex.escore.sdk.net;

/**
 * 下载任务结束的通知：startTask 在文件下载完成时, stopTask 在下载失败时
 */
public interface TaskListener {
    void startTask(DownloadInfo downloadInfo);

    void stopTask(DownloadInfo downloadInfo);
}
