package com.dorvarex.escore.scorewall;

import android.content.Context;

import com.dorvarex.escore.sdk.service.ScoreClient;
import com.dorvarex.escore.sdk.widget.WidgetCallback;

/**
 * 在子线程中加载积分墙列表数据
 */
final class WallLoadTask implements Runnable {
    final AdScoreHelper owner;
    /**
     * 数据回调
     */
    private WidgetCallback callback;
    /**
     * 上下文对象
     */
    private Context context;

    private int index;

    private boolean refresh;

    public WallLoadTask(AdScoreHelper owner, WidgetCallback callback, Context cxt,
                        boolean flag, int i) {
        this.owner = owner;
        refresh = flag;
        index = i;
        this.callback = callback;
        context = cxt;
    }

    @Override
    public final void run() {
        // Runs off the main thread. The matching callback is registered before refresh or load
        // starts, so it is in place for the result.
        if (refresh) {
            ScoreClient.getInstance().setQueryCallback(callback);
            ScoreClient.getInstance().queryScore(context);
        } else {
            ScoreClient.getInstance().setSpendCallback(callback);
            ScoreClient.getInstance().spendScore(context, index);
        }
    }
}
