/*
 * Callback pair for the end of a download; each call gets the DownloadInfo describing that
 * download.
 */
package com.dorvarex.escore.sdk.net;

/**
 * 下载任务结束的通知：onDownloadComplete 在文件下载完成时, onDownloadFailed 在下载失败时
 */
public interface TaskListener {
    void onDownloadComplete(DownloadInfo downloadInfo);

    void onDownloadFailed(DownloadInfo downloadInfo);
}
