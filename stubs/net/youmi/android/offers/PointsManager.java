package net.youmi.android.offers;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for the 有米 (Youmi) offer-wall SDK's points: a balance per custom user id
 * (starting at 0; only {@link #award} raises it) that the app queries and spends.
 */
public final class PointsManager {
    private static final Map<String, Integer> balances = new HashMap<String, Integer>();
    private static PointsManager instance;
    private Context context;

    public static synchronized PointsManager getInstance(Context context) {
        if (instance == null) instance = new PointsManager();
        if (context != null) instance.context = context;
        return instance;
    }

    /** What the wall's server does when the user finishes an offer: adds points. */
    public static synchronized void award(String userId, int points) {
        balances.put(userId, balance(userId) + points);
    }

    public static synchronized int balance(String userId) {
        Integer b = balances.get(userId);
        return b == null ? 0 : b;
    }

    private String user() {
        return OffersManager.getInstance(context).userId;
    }

    public int queryPoints() {
        return balance(user());
    }

    public boolean spendPoints(int amount) {
        synchronized (PointsManager.class) {
            int b = balance(user());
            if (amount <= 0 || amount > b) return false;
            balances.put(user(), b - amount);
            return true;
        }
    }
}
