package com.dorvarex.escore.scorewall;

import android.app.Activity;
import android.content.Context;

import com.dorvarex.escore.sdk.widget.WidgetCallback;

/**
 * AdScoreHelper under the names the host app calls: a(context) instance, a(callback) open the
 * wall, a(activity, callback) query, a(activity, callback, score) spend.
 */
public final class a_2 extends AdScoreHelper {
    private static a_2 instance;

    private a_2(Context context) {
        super(context);
    }

    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2(context);
        }
        instance.context = context;
        return instance;
    }

    public final void a(WidgetCallback callback) {
        showWall(callback);
    }

    public final void a(Activity activity, WidgetCallback callback) {
        queryScore(activity, callback);
    }

    public final void a(Activity activity, WidgetCallback callback, int score) {
        spendScore(activity, callback, score);
    }
}
