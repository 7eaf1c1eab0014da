package cn.waps;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for the 万普 (Waps) offer-wall SDK, which is an outside ad service. It keeps a
 * points balance per device user (starting at 0; only {@link #award} raises it), reports and spends
 * it through the app's notifier, and its wall is a plain dialog showing the balance.
 */
public final class AppConnect {
    public static final String CURRENCY = "金币";
    /** The user this device stands for: the SDK keys points on the device, not on a user name. */
    public static final String DEVICE_USER = "device";
    private static final Map<String, Integer> balances = new HashMap<String, Integer>();
    private static AppConnect instance;
    private Context context;

    private AppConnect() {
    }

    public static synchronized AppConnect getInstance(Context context) {
        if (instance == null) instance = new AppConnect();
        if (context != null) instance.context = context;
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

    public void getPoints(UpdatePointsNotifier notifier) {
        notifier.getUpdatePoints(CURRENCY, balance(DEVICE_USER));
    }

    public void spendPoints(int amount, UpdatePointsNotifier notifier) {
        synchronized (AppConnect.class) {
            int b = balance(DEVICE_USER);
            if (amount <= 0 || amount > b) {
                notifier.getUpdatePointsFailed("not enough points: " + b);
                return;
            }
            balances.put(DEVICE_USER, b - amount);
        }
        notifier.getUpdatePoints(CURRENCY, balance(DEVICE_USER));
    }

    public void showOffers(Context context) {
        standin.WallDialog.show(context, "万普", DEVICE_USER, balance(DEVICE_USER));
    }

    /** Ends the session; the SDK's own name for it. */
    @Override
    public void finalize() {
        context = null;
    }
}
