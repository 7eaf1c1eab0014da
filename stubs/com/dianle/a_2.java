package com.dianle;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for the 点乐 (Dianle) offer-wall SDK, an outside ad service, in the shape the app
 * calls: a(Context, key) sets it up, b() starts the session, a(user) names the user to credit, a()
 * opens the wall (a plain dialog with that user's balance). Balances per user start at 0; only
 * {@link #award} raises them.
 */
public final class a_2 {
    private static final Map<String, Integer> balances = new HashMap<String, Integer>();
    private static Context context;
    public static String appKey;
    public static String user = "";
    public static boolean started;

    private a_2() {
    }

    public static void a(Context c, String key) {
        context = c;
        appKey = key;
    }

    public static void b() {
        started = true;
    }

    public static void a(String userId) {
        user = userId == null ? "" : userId;
    }

    public static void a() {
        standin.WallDialog.show(context, "点乐", user, balance(user));
    }

    /** What the wall's server does when the user finishes an offer: adds points. */
    public static synchronized void award(String userId, int points) {
        balances.put(userId, balance(userId) + points);
    }

    public static synchronized int balance(String userId) {
        Integer b = balances.get(userId);
        return b == null ? 0 : b;
    }
}
