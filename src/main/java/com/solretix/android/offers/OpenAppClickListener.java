/*
 * Handles a tap on an offer's open control. It launches the package when the package manager
 * returns a launch intent. Otherwise, or if launching throws, it marks the offer DOWNLOADED or
 * NOT_INSTALLED, refreshes the list, stores the status through OfferStore and shows a toast.
 */
package com.solretix.android.offers;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

final class OpenAppClickListener implements View.OnClickListener {
    final OfferListAdapter adapter;
    final Offer offer;

    OpenAppClickListener(OfferListAdapter adapter, Offer offer) {
        this.adapter = adapter;
        this.offer = offer;
    }

    @Override
    public final void onClick(View view) {
        String format;
        Intent intent = adapter.context.getPackageManager().getLaunchIntentForPackage(offer.getPackageName());
        if (intent != null) {
            try {
                adapter.context.startActivity(intent);
                return;
            } catch (Exception e) {
                // A launch that throws is treated as not installed, without checking for a
                // downloaded file.
                offer.setPrice("NOT_INSTALLED");
                adapter.notifyDataSetChanged();
                OfferStore.updateStatus(adapter.context, offer.getSource(), offer.getPrice());
                Toast.makeText(adapter.context, offer.getName() + "打开失败,请您从新下载并安装！", Toast.LENGTH_LONG).show();
                return;
            }
        }
        String description = offer.getDescription();
        // The file name is the description's last path segment: a/b/app.apk gives app.apk. A
        // description without '/' is used whole, since lastIndexOf returns -1.
        if (DownloadTask.getDownloadFile(description.substring(description.lastIndexOf('/') + 1, description.length())).exists()) {
            offer.setPrice("DOWNLOADED");
            adapter.notifyDataSetChanged();
            OfferStore.updateStatus(adapter.context, offer.getSource(), offer.getPrice());
            format = offer.getName() + "打开失败,请您从新安装！";
        } else {
            offer.setPrice("NOT_INSTALLED");
            adapter.notifyDataSetChanged();
            OfferStore.updateStatus(adapter.context, offer.getSource(), offer.getPrice());
            format = offer.getName() + "打开失败,请您从新下载并安装！";
        }
        Toast.makeText(adapter.context, format, Toast.LENGTH_LONG).show();
    }
}
