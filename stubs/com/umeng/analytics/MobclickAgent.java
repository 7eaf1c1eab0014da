package com.umeng.analytics;

import android.content.Context;

/**
 * Plain stand-in for the Umeng analytics SDK's session calls (MobclickAgent): it counts pauses and
 * resumes and keeps the screen last resumed, locally; nothing is sent.
 */
public final class MobclickAgent {
    public static int pauses;
    public static int resumes;
    public static String current;

    private MobclickAgent() {
    }

    public static synchronized void onPause(Context context) {
        pauses++;
        current = null;
    }

    public static synchronized void onResume(Context context) {
        resumes++;
        current = context.getClass().getName();
    }
}
