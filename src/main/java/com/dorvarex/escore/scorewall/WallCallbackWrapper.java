package com.dorvarex.escore.scorewall;

import android.content.Context;

import com.dorvarex.escore.sdk.widget.WidgetCallback;

/**
 * 获取积分墙数据回调
 */
final class WallCallbackWrapper implements WidgetCallback {
    final AdScoreHelper owner;
    /**
     * 原始回调
     */
    private final WidgetCallback callback;
    /**
     * 上下文对象
     */
    private final Context context;

    WallCallbackWrapper(AdScoreHelper o, WidgetCallback crb, Context cxt) {
        owner = o;
        callback = crb;
        context = cxt;
    }

    @Override
    public final void reset() {
        // Forwarded only when a callback was supplied.
        if (callback != null) callback.reset();
    }

    @Override
    public final void update(int arg1, int arg2, int arg3) {
        // The update arguments are ignored. Each call starts a new thread that does a full
        // refresh, with index 0 unused.
        new Thread(new WallLoadTask(owner, callback, context, true, 0)).start();
    }
}
