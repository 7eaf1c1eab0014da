package net.youmi.android;

import android.content.Context;

/** Plain stand-in for the 有米 (Youmi) ad SDK's set-up: keeps the app id it is given. */
public final class AdManager {
    private static AdManager instance;
    public String appId;
    public String appSecret;
    public boolean testMode;

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) instance = new AdManager();
        return instance;
    }

    public void init(String appId, String appSecret, boolean testMode) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.testMode = testMode;
    }
}
