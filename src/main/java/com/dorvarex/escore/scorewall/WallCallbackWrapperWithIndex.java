package com.dorvarex.escore.scorewall;

import android.content.Context;

import com.dorvarex.escore.sdk.widget.WidgetCallback;

/**
 * 按序号加载积分墙数据的回调
 */
final class WallCallbackWrapperWithIndex implements WidgetCallback {
    final AdScoreHelper owner;
    /**
     * 原始回调
     */
    private final WidgetCallback callback;
    /**
     * 上下文对象
     */
    private final Context context;

    private final int index;

    WallCallbackWrapperWithIndex(AdScoreHelper o, WidgetCallback callback, Context context, int i) {
        owner = o;
        this.callback = callback;
        this.context = context;
        index = i;
    }

    @Override
    public final void reset() {
        // Forwarded only when a callback was supplied.
        if (callback != null) callback.reset();
    }

    @Override
    public final void update(int arg1, int arg2, int arg3) {
        // The update arguments are ignored. Each call starts a new thread that loads the index
        // fixed at construction, not a refresh.
        new Thread(new WallLoadTask(owner, callback, context, false, index)).start();
    }

}
