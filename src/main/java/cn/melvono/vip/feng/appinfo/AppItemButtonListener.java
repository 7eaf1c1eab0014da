/*
 * Handles a click on a recommendation item's button by starting a DownloadTask with the item's
 * logo, title, description, download URL, package name and app ID, run under the adapter's
 * context.
 */
package cn.melvono.vip.feng.appinfo;

import android.view.View;

import cn.melvono.vip.feng.devutils.DownloadTask;

final class AppItemButtonListener implements View.OnClickListener {

    AppItemButtonListener(RecommendAdapter adapter, RecommendTask appInfo) {
        holder = adapter;
        item = appInfo;
    }

    @Override
    public final void onClick(View v) {
        DownloadTask dt = new DownloadTask(holder.context, item.getLogo(),
                item.getTitle(), item.getRecommend(), item.getDownloadUrl(),item.getPackageName(), item.getAppId());
        dt.execute();
    }

    final RecommendAdapter holder;
    private final RecommendTask item;
}
