package com.solretix.android.offers;

import android.content.Context;
import android.os.Handler;

import java.util.List;

final class ServiceStarter {
    protected static boolean enabled = true;
    
    static void startRequestThread(Context context, String offerId, String type, int downloadFlag) {
        if (AppUtils.isNetworkAvailable(context)) {
            new AdClickThread(context, offerId, type, downloadFlag).start();
        }
    }

    public static void startOfferThread(Context context, String packageName, String adId, String status, Handler handler, Offer offer) {
        if (AppUtils.isNetworkAvailable(context)) {
            new ReportThread(context, adId, status, packageName, handler, offer).start();
        }
    }

    static void startUploadThread(Context context, List offerList) {
        if (AppUtils.isNetworkAvailable(context)) {
        	final StringBuffer packageNames = new StringBuffer();
        	final StringBuffer statTypes = new StringBuffer();
            int count = offerList.size();
            for (int i = 0; i < count; ++i) {
                Offer offer = (Offer) offerList.get(i);
                packageNames.append(offer.getAppId()).append(",");
                statTypes.append(offer.getSource()).append(",");
            }
            new AdStatThread(context, packageNames, statTypes).start();
        }
    }
}
