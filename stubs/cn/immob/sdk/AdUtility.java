package cn.immob.sdk;

import android.content.Context;

import cn.immob.sdk.listener.AdUtilityListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for the 力美 (immob) offer-wall SDK's score calls, an outside ad service. It keeps
 * a score per device user (starting at 0; only {@link #award} raises it) and answers the app's
 * listener: action 1 for a query with the score, action 2 for a reduction with what is left.
 */
public final class AdUtility {
    public static final int QUERY = 1;
    public static final int REDUCE = 2;
    public static final String DEVICE_USER = "device";
    private static final Map<String, Integer> scores = new HashMap<String, Integer>();

    private AdUtility() {
    }

    /** What the wall's server does when the user finishes an offer: adds to the score. */
    public static synchronized void award(String user, int points) {
        scores.put(user, score(user) + points);
    }

    public static synchronized int score(String user) {
        Integer b = scores.get(user);
        return b == null ? 0 : b;
    }

    public static void getScore(String publisherId, Context context, AdUtilityListener listener, Object tag) {
        listener.onReceiveScore(QUERY, score(DEVICE_USER));
    }

    public static void reducScore(String publisherId, Context context, AdUtilityListener listener, int amount,
            Object tag) {
        synchronized (AdUtility.class) {
            int s = score(DEVICE_USER);
            if (amount <= 0 || amount > s) {
                listener.onReceiveScoreFailed(REDUCE, s);
                return;
            }
            scores.put(DEVICE_USER, s - amount);
        }
        listener.onReceiveScore(REDUCE, score(DEVICE_USER));
    }
}
