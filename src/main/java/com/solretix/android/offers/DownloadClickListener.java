/*
 * Handles a tap on an offer's download control. It stops early without a network, without an SD
 * card, or while a download for the same source is marked running. It also stops when any sign-in
 * offer's stored timestamp falls on another day of the year. Otherwise it starts a DownloadTask
 * and a request thread, then shows a toast.
 */
package com.solretix.android.offers;

import android.view.View;
import android.widget.Toast;

import com.solretix.android.offers.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;

final class DownloadClickListener implements View.OnClickListener {
    /**
     * Supplies the context and the listener handed to each new DownloadTask.
     */
    final OfferListAdapter adapter;
    final Offer offer;

    DownloadClickListener(OfferListAdapter adapter, Offer offer) {
        this.adapter = adapter;
        this.offer = offer;
    }

    @Override
    public final void onClick(View view) {
        DownloadTask downloadTask;
        Calendar instance;
        int nowDay;
        String format;
        if (!AppUtils.isNetworkAvailable(adapter.context)) {
            Toast.makeText(adapter.context, "未检测到网络，请连接后重试", Toast.LENGTH_LONG).show();
            return;
        }
        if (!AppUtils.hasSdCard()) {
            AppUtils.showAlert(adapter.context, "提示", "请您插入SD卡后，再下载！");
        } else if (DownloadTask.isActive(offer.getSource()) && (Boolean) DownloadTask.statusMap.get(offer.getSource())) {
            format = String.format("[%s]", offer.getName());
            Toast.makeText(adapter.context, format + "正在下载中", Toast.LENGTH_LONG).show();
        } else {
            ArrayList arrayList = OfferStore.getSignInOffers(adapter.context);
            instance = Calendar.getInstance();
            instance.setTimeInMillis(System.currentTimeMillis());
            // Example: if today is day 45 and one sign-in offer's timestamp is day 44, the loop
            // toasts, switches to the sign-in tab and returns before any task is created.
            nowDay = instance.get(Calendar.DAY_OF_YEAR);
            // Any offer not signed in today blocks new downloads
            for (int i = 0; i < arrayList.size(); i++) {
                instance.setTimeInMillis(((Offer)arrayList.get(i)).getTimestamp());
                if (instance.get(Calendar.DAY_OF_YEAR) != nowDay) {
                    Toast.makeText(adapter.context, "您今天还有可签到的软件没有签到，请签到后再进行下载", Toast.LENGTH_LONG).show();
                    OffersActivity.signInTabButton.performClick();
                    return;
                }
            }
            downloadTask = new DownloadTask(adapter.context, offer.getSource(), offer.getDescription(), offer.getName());
            downloadTask.setListener(adapter.listener);
            // The offer description is passed both to the constructor and as the execute
            // parameter.
            downloadTask.execute(new String[]{offer.getDescription()});
            ServiceStarter.startRequestThread(adapter.context, offer.getAppId(), offer.getSource(), 1);
            format = offer.getLogoUrl();
            if (StringUtil.isEmpty(format)) {
                format = "安装成功—>应用自动打开—>获取积分";
            }
            // Shows the offer's getLogoUrl() text, or the fixed message when that text is empty.
            Toast.makeText(adapter.context, format, Toast.LENGTH_LONG).show();
        }
    }
}
