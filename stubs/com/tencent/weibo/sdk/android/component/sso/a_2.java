package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

import com.tencent.weibo.sdk.android.TencentWeibo;

/**
 * Stand-in for the Tencent Weibo SDK's single sign-on (by shape): a(Context, appId, appKey,
 * listener) registers, a(Context, String) signs in through the Tencent Weibo client when it is on
 * the device (TencentWeibo.clientInstalled), and otherwise tells the listener to use the web sign-in.
 */
public final class a_2 {
    private static b listener;
    public static long appId;

    private a_2() {
    }

    public static void a(Context context, long id, String appKey, b l) {
        appId = id;
        listener = l;
        com.tencent.weibo.sdk.android.a.b.j.a().setProperty("APP_KEY", appKey);
    }

    public static void a(Context context, String account) {
        if (listener == null) return;
        if (TencentWeibo.clientInstalled) listener.a(TencentWeibo.signIn());
        else listener.b();
    }
}
