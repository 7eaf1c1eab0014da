/*
 * Starts background threads for ad clicks, offer reports and ad statistics, each only when
 * AppUtils reports an available network and otherwise silently does nothing.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.os.Handler;

import java.util.List;

final class ServiceStarter {
    protected static boolean enabled = true;
    
    static void startRequestThread(Context context, String appId, String adId, int status) {
        if (AppUtils.isNetworkAvailable(context)) {
            new AdClickThread(context, appId, adId, status).start();
        }
    }

    public static void startOfferThread(Context context, String packageName, String adId, String status, Handler handler, Offer offer) {
        if (AppUtils.isNetworkAvailable(context)) {
            new ReportThread(context, adId, status, packageName, handler, offer).start();
        }
    }

    /**
     * Builds comma-joined appId and source lists, each ending with a trailing comma. For example,
     * offers with appIds 5 and 7 give "5,7,". An empty list still starts the thread, with empty
     * buffers.
     */
    static void startUploadThread(Context context, List offerList) {
        if (AppUtils.isNetworkAvailable(context)) {
        	final StringBuffer appIds = new StringBuffer();
        	final StringBuffer adIds = new StringBuffer();
            int count = offerList.size();
            for (int i = 0; i < count; ++i) {
                Offer offer = (Offer) offerList.get(i);
                appIds.append(offer.getAppId()).append(",");
                adIds.append(offer.getSource()).append(",");
            }
            new AdStatThread(context, appIds, adIds).start();
        }
    }
}
