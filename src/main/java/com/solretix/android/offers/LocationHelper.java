/*
 * Starts a location request unless the stored date is today with non-empty stored data, or a
 * request is already flagged as running. Before starting, any earlier client is replaced with a
 * newly built and configured one.
 */
package com.solretix.android.offers;

import android.content.Context;

import com.solretix.android.offers.util.StringUtil;

public final class LocationHelper {
    public static com.baidu.location.c locationClient;
    public static boolean locating;

    static Context context;
    static String locationData;

    public static void startLocation(Context context) {
        if (AppUtils.isTestMode(context))
            return;

        LocationHelper.context = context;

        String savedDate = AppUtils.getPreference(context, "location", "locationdateNew");
        String date = AppUtils.getCurrentDate(context);
        locationData = AppUtils.getPreference(context, "location", "locationdataNew");
        System.out.println("OF---LocationResult: mLocClient" + locationClient + locationData);
        // Example: a stored date equal to today with empty stored data still triggers a request,
        // provided locating is false.
        if (!(date.equals(savedDate) && StringUtil.isNotEmpty(locationData)) && !locating) {
            if (locationClient != null) {
                locationClient.b();
                locationClient = null;
            }

            locationClient = new com.baidu.location.c(context);
            locationClient.a("gcj02");
            locationClient.b("province|city|district|street");
            locationClient.a(new BaiduLocationListener());
            locationClient.a(new LocationReceiver());
            locationClient.a();

            // Later calls skip building another client while this flag stays true.
            locating = true;
        }

    }
}
