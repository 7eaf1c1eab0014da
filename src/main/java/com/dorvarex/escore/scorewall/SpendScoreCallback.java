/*
 * Wraps a host WidgetCallback for a pending spend. Each update it receives starts a fresh
 * ScoreTask thread that spends the amount fixed at construction. reset is passed straight through
 * to the wrapped callback.
 */
package com.dorvarex.escore.scorewall;

import android.content.Context;

import com.dorvarex.escore.sdk.widget.WidgetCallback;

/**
 * 消费积分回调：会话就绪后在新线程中消费构造时给定的积分
 */
final class SpendScoreCallback implements WidgetCallback {
    /**
     * Handed unchanged to every ScoreTask; this class never reads it.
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

    private final int score;

    SpendScoreCallback(AdScoreHelper owner, WidgetCallback callback, Context context, int score) {
        this.owner = owner;
        this.callback = callback;
        this.context = context;
        this.score = score;
    }

    @Override
    public final void reset() {
        // Forwarded only when a callback was supplied.
        if (callback != null) callback.reset();
    }

    @Override
    public final void update(int arg1, int arg2, int arg3) {
        // The update arguments are ignored. Each call starts a new thread that spends the score
        // fixed at construction, not a query.
        new Thread(new ScoreTask(owner, callback, context, false, score)).start();
    }

}
