/*
 * Wraps the host's callback for a score query. reset() passes a session failure through, and
 * update() starts a ScoreTask in query mode.
 */
package com.dorvarex.escore.scorewall;

import android.content.Context;

import com.dorvarex.escore.sdk.widget.WidgetCallback;

/**
 * 查询积分回调：会话就绪后在新线程中查询积分
 */
final class QueryScoreCallback implements WidgetCallback {
    /**
     * Passed on unchanged to each ScoreTask.
     */
    final AdScoreHelper owner;
    /**
     * 原始回调
     */
    private final WidgetCallback callback;
    /**
     * 上下文对象
     */
    private final Context context;

    QueryScoreCallback(AdScoreHelper owner, WidgetCallback callback, Context context) {
        this.owner = owner;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void reset() {
        // Forwarded only when a callback was supplied.
        if (callback != null) callback.reset();
    }

    @Override
    public final void update(int arg1, int arg2, int arg3) {
        // The update arguments are ignored. Each call starts a new thread that queries the
        // score, with score 0 unused.
        new Thread(new ScoreTask(owner, callback, context, true, 0)).start();
    }
}
