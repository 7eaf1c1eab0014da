/*
 * Handles taps on a row's reward panel: type 0 entries in state 0 or 3 go to DownloadController
 * with the handler from ShowWallActivity.getInstance(), and other types open WebActivity through
 * SdkConfig.currentWallInfo.
 */
package com.dorvarex.escore.scorewall;

import android.content.Intent;
import android.view.View;

import com.dorvarex.escore.engine.AppConfig;
import com.dorvarex.escore.sdk.SdkConfig;
import com.dorvarex.escore.sdk.download.DownloadController;
import com.dorvarex.escore.sdk.view.WebActivity;
import com.dorvarex.escore.sdk.widget.WallInfo;

/**
 * 广告墙点击获取广告列表的每一项内容的积分点击监听器
 */
final class WallRewardClickListener implements View.OnClickListener {
    final WallAdapter adapter;
    /**
     * 应用信息
     */
    private final WallInfo info;

    WallRewardClickListener(WallAdapter adapter, WallInfo wallinfo) {
        this.adapter = adapter;
        info = wallinfo;
    }

    @Override
    public final void onClick(View v) {
        if (info.type == 0) {
            // State 2 is reset to 0 and the entry's id is removed from AppConfig.cache first, so
            // the entry then falls into the download call below.
            if (info.state == 2) {
                info.state = 0;
                AppConfig.cache.remove(String.valueOf(info.id));
            }
            // Any other state, such as 1, makes the tap do nothing.
            if (info.state == 0 || info.state == 3) {
                DownloadController.setHandler(
                        ShowWallActivity.getInstance().handler).onWallItemClick(
                        adapter.context, info);
            }
        } else {
            SdkConfig.currentWallInfo = info;
            Intent intent = new Intent();
            intent.setClass(adapter.context,
                    WebActivity.class);
            adapter.context.startActivity(intent);
        }
    }
}
