/*
 * Singleton that makes blocking score requests on the caller's thread and reports back on the main
 * looper. queryScore and spendScore send uuid and sid (plus the amount when spending) through
 * HttpUtil. They keep the reply's data only when EScoreApi.okData accepts it and pass the result
 * to the callback registered for that kind of request. No network or a rejected reply becomes
 * reset().
 */
package com.dorvarex.escore.sdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorvarex.escore.sdk.device.DeviceUtils;
import com.dorvarex.escore.sdk.download.EScoreApi;
import com.dorvarex.escore.sdk.net.HttpUtil;
import com.dorvarex.escore.sdk.widget.WallInfo;
import com.dorvarex.escore.sdk.widget.WidgetCallback;

import org.json.JSONObject;

/**
 * 积分查询、消费与激活上报。结果在主线程回调: 查询 update(1, 总积分, 新增积分),
 * 消费 update(2, 剩余积分, 消费积分), 失败 reset()
 */
public final class ScoreClient {
    private static final ScoreClient instance = new ScoreClient();
    /**
     * Built on the main looper, so posting works from any worker thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept apart so a query result never reaches the spend callback. Each setter replaces the
     * previous callback, and null turns that kind of result off.
     */
    private WidgetCallback queryCallback;
    private WidgetCallback spendCallback;

    public static ScoreClient getInstance() {
        return instance;
    }

    public final void setQueryCallback(WidgetCallback callback) {
        queryCallback = callback;
    }

    public final void setSpendCallback(WidgetCallback callback) {
        spendCallback = callback;
    }

    /**
     * 查询积分 (runs on the caller's worker thread)
     */
    public final void queryScore(Context context) {
        JSONObject data = request(context, "http://sdk.example/EScore_Service/visit/scoreE.do",
                "uuid=" + DeviceUtils.getUuid(context) + "&sid=" + DeviceUtils.getSid(context));
        if (data == null) {
            post(queryCallback, 0, 0, 0);
        } else {
            // Example: a reply with score 120 and change 20 calls update(1, 120, 20); missing keys
            // read as 0.
            post(queryCallback, 1, data.optInt("score"), data.optInt("change"));
        }
    }

    /**
     * 消费积分
     */
    public final void spendScore(Context context, int score) {
        JSONObject data = request(context, "http://sdk.example/EScore_Service/visit/consumeE.do",
                "uuid=" + DeviceUtils.getUuid(context) + "&sid=" + DeviceUtils.getSid(context)
                        + "&score=" + score);
        if (data == null) {
            post(spendCallback, 0, 0, 0);
        } else {
            // The third value is the amount that was asked for, not anything from the reply.
            post(spendCallback, 2, data.optInt("score"), score);
        }
    }

    /**
     * 上报已安装广告应用的激活 (ac 1)
     */
    public final void reportActivation(Context context, WallInfo info) {
        // The offer id serves as the numeric ad id and, as text, as the last argument.
        EScoreApi.reportAction(context, 1, info.id.intValue(), info.pageType, info.bannerTag,
                "" + info.id);
    }

    /**
     * The reply's data when its status is "ok", else null.
     */
    private static JSONObject request(Context context, String url, String query) {
        if (!DeviceUtils.isNetworkConnected(context)) {
            return null;
        }
        return EScoreApi.okData(HttpUtil.fetchFromServer(context, url, query));
    }

    /**
     * Type 0 is this class's failure marker and becomes reset(), so callbacks never get update
     * with type 0 from here.
     */
    private void post(final WidgetCallback callback, final int type, final int total,
                      final int change) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (type == 0) {
                    callback.reset();
                } else {
                    callback.update(type, total, change);
                }
            }
        });
    }
}
