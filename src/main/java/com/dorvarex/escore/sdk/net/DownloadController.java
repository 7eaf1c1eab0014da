/*
 * Relays download outcomes reported through TaskListener to the singleton in the download package.
 * A completed task's id goes to cancelDownload, and a failed task's id, narrowed to int, goes to
 * removeDownloadAsync.
 */
package com.dorvarex.escore.sdk.net;

public final class DownloadController implements TaskListener {

    private static DownloadController instance = null;

    public static DownloadController getInstance() {
        if (instance == null) {
            instance = new DownloadController();
        }
        return instance;
    }

    @Override
    public final void onDownloadComplete(DownloadInfo downloadInfo) {
        com.dorvarex.escore.sdk.download.DownloadController.instance.cancelDownload(downloadInfo.id);
    }

    @Override
    public final void onDownloadFailed(DownloadInfo downloadInfo) {
        com.dorvarex.escore.sdk.download.DownloadController.instance.removeDownloadAsync((int) downloadInfo.id);
    }
}
