/*
 * Eager singleton holding the application context, used to tell whether the active connection is
 * mobile data on one of three WAP access point names.
 */
package com.dorvarex.escore.engine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络环境
 */
public final class Engine {
    private static final Engine instance = new Engine();
    /**
     * Application context, set by the SDK's init.
     */
    public Context context;

    public static Engine getInstance() {
        return instance;
    }

    /**
     * True when the active network is a mobile one on a WAP APN, whose traffic must go through
     * the operator's gateway. False before init or on any other network.
     */
    public final boolean isCmwapNetwork() {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active connection, which counts as not WAP.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        // On a mobile network the extra info is the APN name, and it is compared without regard to
        // case.
        String apn = info.getExtraInfo();
        return apn != null && (apn.equalsIgnoreCase("cmwap") || apn.equalsIgnoreCase("3gwap")
                || apn.equalsIgnoreCase("uniwap"));
    }
}
