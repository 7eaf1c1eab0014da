package com.pgswap.ads;

import android.content.Context;

/** Plain stand-in for the 天马 (pgswap) ad SDK's set-up: keeps the app id and secret. */
public final class AdsManager {
    private static AdsManager instance;
    public String appId;
    public String appSecret;

    public static synchronized AdsManager getInstance(Context context) {
        if (instance == null) instance = new AdsManager();
        return instance;
    }

    public void init(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /** Ends the session; the SDK's own name for it. */
    @Override
    public void finalize() {
        appId = null;
    }
}
