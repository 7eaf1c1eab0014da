/*
 * Singleton entry point for the points wall. showWall opens ShowWallActivity. queryScore and
 * spendScore wrap the host's callback and, on a background thread, open a session if none exists.
 * update(0,0,0) on the wrapper then starts the actual query or spend, while reset() reports that
 * no session could be opened.
 */
package com.dorvarex.escore.scorewall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorvarex.escore.sdk.device.DeviceUtils;
import com.dorvarex.escore.sdk.download.EScoreApi;
import com.dorvarex.escore.sdk.widget.WidgetCallback;

/**
 * 积分墙：打开、查询积分、消费积分
 */
public class AdScoreHelper {
    private static AdScoreHelper instance;
    Context context;

    private AdScoreHelper(Context context) {
        this.context = context;
    }

    public static synchronized AdScoreHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdScoreHelper(context);
        }
        // Replaced on every call, so the singleton always uses the latest caller's context and
        // keeps it alive.
        instance.context = context;
        return instance;
    }

    /**
     * 打开积分墙; the callback is told reset() when the list cannot be loaded.
     */
    public final void showWall(WidgetCallback callback) {
        // Static hand-off read by the activity, so a later showWall replaces the earlier callback.
        ShowWallActivity.callback = callback;
        Intent intent = new Intent(context, ShowWallActivity.class);
        // Needed to start an activity from a non-Activity context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 查询积分: callback update(1, total, change)
     */
    public final void queryScore(Activity activity, WidgetCallback callback) {
        withSession(activity, new QueryScoreCallback(this, callback, activity));
    }

    /**
     * 消费积分: callback update(2, total, score)
     */
    public final void spendScore(Activity activity, WidgetCallback callback, int score) {
        withSession(activity, new SpendScoreCallback(this, callback, activity, score));
    }

    /**
     * Runs the wrapper once a session (uuid, sid) exists, opening one first if needed.
     */
    private static void withSession(final Context context, final WidgetCallback wrapper) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An existing sid skips openSession. update(0,0,0) is only a go signal:
                // QueryScoreCallback ignores its arguments.
                if (DeviceUtils.getSid(context).length() > 0 || EScoreApi.openSession(context)) {
                    wrapper.update(0, 0, 0);
                } else {
                    wrapper.reset();
                }
            }
        }).start();
    }
}
