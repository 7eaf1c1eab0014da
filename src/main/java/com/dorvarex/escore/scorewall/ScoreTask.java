/*
 * Runnable that performs one score query or spend through ScoreClient, with the given callback
 * registered for the result. The query flag picks the operation, and score is used only for a
 * spend.
 */
package com.dorvarex.escore.scorewall;

import android.content.Context;

import com.dorvarex.escore.sdk.service.ScoreClient;
import com.dorvarex.escore.sdk.widget.WidgetCallback;

/**
 * 在子线程中查询或消费积分
 */
final class ScoreTask implements Runnable {
    final AdScoreHelper owner;
    /**
     * 数据回调
     */
    private WidgetCallback callback;
    /**
     * 上下文对象
     */
    private Context context;

    /**
     * Points to spend, ignored when query is true.
     */
    private int score;

    /**
     * True queries the score and false spends it.
     */
    private boolean query;

    public ScoreTask(AdScoreHelper owner, WidgetCallback callback, Context cxt,
                     boolean query, int score) {
        this.owner = owner;
        this.query = query;
        this.score = score;
        this.callback = callback;
        context = cxt;
    }

    @Override
    public final void run() {
        // Runs off the main thread. The matching callback is registered before the query or spend
        // starts, so it is in place for the result.
        if (query) {
            ScoreClient.getInstance().setQueryCallback(callback);
            ScoreClient.getInstance().queryScore(context);
        } else {
            ScoreClient.getInstance().setSpendCallback(callback);
            ScoreClient.getInstance().spendScore(context, score);
        }
    }
}
