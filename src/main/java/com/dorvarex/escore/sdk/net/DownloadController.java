package com.dorvarex.escore.sdk.net;

import android.os.Handler;

import com.dorvarex.escore.sdk.download.DownloadService;

public final class DownloadController implements TaskListener {

    private static DownloadController instance = null;

    public static DownloadController getInstance() {
        if (instance == null) {
            instance = new DownloadController();
        }
        return instance;
    }

    @Override
    public final void startTask(DownloadInfo downloadInfo) {
        DownloadService.getInstance((Handler) null).cancelDownload(downloadInfo.id);
    }

    @Override
    public final void stopTask(DownloadInfo downloadInfo) {
        DownloadService.getInstance((Handler) null).removeDownloadAsync((int) downloadInfo.id);
    }
}
