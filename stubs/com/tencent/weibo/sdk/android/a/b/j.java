package com.tencent.weibo.sdk.android.a.b;

import android.content.Context;

import java.util.Properties;

/**
 * Stand-in for the Tencent Weibo SDK (by shape): its stored sign-in values (a(Context, key),
 * a(Context, key, value)) and its configuration, a() with APP_KEY.
 */
public final class j {
    private static final String PREFS = "tencent_weibo_sdk";
    private static final Properties config = new Properties();

    private j() {
    }

    public static String a(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void a(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static Properties a() {
        return config;
    }
}
