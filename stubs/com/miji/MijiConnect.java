package com.miji;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for the 米积分 (Miji) offer-wall SDK, an outside ad service. It keeps a points
 * balance per device user (starting at 0; only {@link #award} raises it), reports and spends it
 * through the app's notifiers, and its wall is a plain dialog showing the balance.
 */
public final class MijiConnect {
    public static final String POINT_NAME = "米币";
    public static final String DEVICE_USER = "device";
    private static final Map<String, Integer> balances = new HashMap<String, Integer>();
    private static MijiConnect instance;
    private Context context;
    public String appId;
    public String channel;

    private MijiConnect() {
    }

    public static synchronized void requestConnect(Context context, String appId, String channel) {
        if (instance == null) instance = new MijiConnect();
        instance.context = context;
        instance.appId = appId;
        instance.channel = channel;
    }

    /** Null until requestConnect, as the SDK's. */
    public static synchronized MijiConnect getInstance() {
        return instance;
    }

    /** What the wall's server does when the user finishes an offer: adds points. */
    public static synchronized void award(String user, int points) {
        balances.put(user, balance(user) + points);
    }

    public static synchronized int balance(String user) {
        Integer b = balances.get(user);
        return b == null ? 0 : b;
    }

    public void getPoints(MijiNotifier notifier) {
        notifier.getUpdatePoints(POINT_NAME, balance(DEVICE_USER));
    }

    public void spendPoints(int amount, MijiSpendPointsNotifier notifier) {
        synchronized (MijiConnect.class) {
            int b = balance(DEVICE_USER);
            if (amount <= 0 || amount > b) {
                notifier.getSpendPointsResponseFailed("not enough points: " + b);
                return;
            }
            balances.put(DEVICE_USER, b - amount);
        }
        notifier.getSpendPointsResponse(POINT_NAME, balance(DEVICE_USER));
    }

    public void showOffers() {
        standin.WallDialog.show(context, "米积分", DEVICE_USER, balance(DEVICE_USER));
    }
}
