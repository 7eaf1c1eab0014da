package com.pgswap.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pgswap.ads.listener.AdsAmountGetListener;
import com.pgswap.ads.listener.AdsAmountListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for the 天马 (pgswap) offer-wall SDK, an outside ad service. It keeps a balance
 * per device user (starting at 0; only {@link #award} raises it). Earned points are pushed to the
 * app's amount-change listener on the main thread, as the SDK tells of them; showing the wall opens a
 * plain dialog with the balance and answers the amount listener with it.
 */
public final class OffersManager {
    public static final String CURRENCY = "金币";
    public static final String DEVICE_USER = "device";
    private static final Map<String, Integer> balances = new HashMap<String, Integer>();
    private static OffersManager instance;
    private static int orders;
    private Context context;
    private AdsAmountListener amountListener;
    private AdsAmountGetListener amountGetListener;

    public static synchronized OffersManager getInstance(Context context) {
        if (instance == null) instance = new OffersManager();
        if (context != null) instance.context = context;
        return instance;
    }

    public static synchronized int balance(String user) {
        Integer b = balances.get(user);
        return b == null ? 0 : b;
    }

    /** What the wall's server does when the user finishes an offer: adds points and tells the app. */
    public static void award(final String user, final int points) {
        final int total;
        final String order;
        synchronized (OffersManager.class) {
            total = balance(user) + points;
            balances.put(user, total);
            order = "order-" + (++orders);
        }
        final OffersManager m = instance;
        if (m == null || m.amountGetListener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                m.amountGetListener.onAmountGet(CURRENCY, points, total, order);
            }
        });
    }

    public void setAdsAmountListener(AdsAmountListener listener) {
        amountListener = listener;
    }

    public void setAmountChangeListener(AdsAmountGetListener listener) {
        amountGetListener = listener;
    }

    public void showAdsOffers(String userId) {
        standin.WallDialog.show(context, "天马", DEVICE_USER, balance(DEVICE_USER));
        if (amountListener != null) amountListener.onAmount(CURRENCY, balance(DEVICE_USER));
    }
}
