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
public final class DownloadResult {
    private static final DownloadResult instance = new DownloadResult();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WidgetCallback refreshCallback;
    private WidgetCallback loadCallback;

    public static DownloadResult getInstance() {
        return instance;
    }

    public final void setRefreshCallback(WidgetCallback callback) {
        refreshCallback = callback;
    }

    public final void setLoadCallback(WidgetCallback callback) {
        loadCallback = callback;
    }

    /**
     * 查询积分 (runs on the caller's worker thread)
     */
    public final void refresh(Context context) {
        JSONObject data = request(context, "http://sdk.example/EScore_Service/visit/scoreE.do",
                "uuid=" + DeviceUtils.getUuid(context) + "&sid=" + DeviceUtils.getSid(context));
        if (data == null) {
            post(refreshCallback, 0, 0, 0);
        } else {
            post(refreshCallback, 1, data.optInt("score"), data.optInt("change"));
        }
    }

    /**
     * 消费积分
     */
    public final void load(Context context, int score) {
        JSONObject data = request(context, "http://sdk.example/EScore_Service/visit/consumeE.do",
                "uuid=" + DeviceUtils.getUuid(context) + "&sid=" + DeviceUtils.getSid(context)
                        + "&score=" + score);
        if (data == null) {
            post(loadCallback, 0, 0, 0);
        } else {
            post(loadCallback, 2, data.optInt("score"), score);
        }
    }

    /**
     * 上报已安装广告应用的激活 (ac 1)
     */
    public final void handleResult(Context context, WallInfo info) {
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
