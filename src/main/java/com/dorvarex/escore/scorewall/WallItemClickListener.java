/*
 * Row tap handler: type 0 entries open DetailActivity with the tapped entry, the whole list and
 * its index, and other types open WebActivity. Either way, the tapped row then becomes the
 * adapter's selected position.
 */
package com.dorvarex.escore.scorewall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.dorvarex.escore.sdk.SdkConfig;
import com.dorvarex.escore.sdk.view.DetailActivity;
import com.dorvarex.escore.sdk.view.WebActivity;
import com.dorvarex.escore.sdk.widget.WallInfo;

import java.util.ArrayList;

/**
 * 广告墙列表点击监听器
 */
final class WallItemClickListener implements View.OnClickListener {
    final WallAdapter adapter;
    /**
     * 广告信息
     */
    private final WallInfo info;
    /**
     * 当前列表位置
     */
    private final int position;

    WallItemClickListener(WallAdapter adapter, WallInfo wallinfo, int position) {
        this.adapter = adapter;
        info = wallinfo;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        if (info.type == 0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("wallInfo", info);
            // The cast needs the adapter's list to be an ArrayList of Parcelable items, which
            // addItems creates; adIndex records this entry's place in that list.
            bundle.putParcelableArrayList(
                    "wallInfos",
                    (ArrayList<? extends Parcelable>) adapter.items);
            bundle.putInt("adType", 0);
            bundle.putInt("adIndex", position);
            bundle.putInt("isSignIn", adapter.signedIn);
            intent.putExtras(bundle);
            intent.setClass(adapter.context,
                    DetailActivity.class);
            adapter.context.startActivity(intent);
        } else {
            // WebActivity gets no extras; the entry is handed over through the static
            // SdkConfig.currentWallInfo.
            SdkConfig.currentWallInfo = info;
            Intent intent = new Intent();
            intent.setClass(adapter.context,
                    WebActivity.class);
            adapter.context.startActivity(intent);
        }
        // No notifyDataSetChanged follows, so the title highlight moves only when rows are next
        // rebound.
        adapter.setSelectedPosition(position);
    }
}
