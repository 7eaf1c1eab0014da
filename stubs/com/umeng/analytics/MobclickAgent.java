package com.umeng.analytics;

import android.content.Context;

/** Plain stand-in for the Umeng analytics SDK's MobclickAgent: the same session counts as com.umeng.a.a_2. */
public final class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onPause(Context context) {
        com.umeng.a.a_2.a(context);
    }

    public static void onResume(Context context) {
        com.umeng.a.a_2.b(context);
    }
}
