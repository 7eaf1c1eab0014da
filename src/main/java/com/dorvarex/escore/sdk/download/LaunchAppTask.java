/*
 * Runnable that passes one wall offer to ScoreClient.reportActivation, so that the report runs on
 * whatever thread executes it.
 */
package com.dorvarex.escore.sdk.download;

import android.content.Context;

import com.dorvarex.escore.sdk.service.ScoreClient;
import com.dorvarex.escore.sdk.widget.WallInfo;

/**
 * 从积分墙打开已安装的广告应用后上报激活
 */
final class LaunchAppTask implements Runnable {
    private final Context context;
    private final WallInfo info;

    LaunchAppTask(Context context, WallInfo info) {
        this.context = context;
        this.info = info;
    }

    @Override
    public final void run() {
        ScoreClient.getInstance().reportActivation(context, info);
    }
}
