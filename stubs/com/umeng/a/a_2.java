package com.umeng.a;

import android.content.Context;

/**
 * Plain stand-in for the Umeng analytics SDK's session calls, in the shape the app calls:
 * a(Context) on pause, b(Context) on resume. It counts them locally and sends nothing.
 */
public final class a_2 {
    public static int pauses;
    public static int resumes;
    public static String current;

    private a_2() {
    }

    public static synchronized void a(Context context) {
        pauses++;
        current = null;
    }

    public static synchronized void b(Context context) {
        resumes++;
        current = context.getClass().getName();
    }
}
