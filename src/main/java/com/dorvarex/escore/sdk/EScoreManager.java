/*
 * Process-wide entry point that keeps a single instance built on the application context. init
 * writes the credentials both to SdkConfig and to a private preferences file, resolves the IMSI
 * and records the screen density. It then gives the context to Engine and starts a worker thread.
 * That thread opens a session and uploads the installed apps only if the session opened. The
 * result reaches the callback captured at init time, posted on the main looper.
 */
package com.dorvarex.escore.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.dorvarex.escore.engine.Engine;
import com.dorvarex.escore.sdk.device.DeviceUtils;
import com.dorvarex.escore.sdk.download.EScoreApi;
import com.dorvarex.escore.sdk.net.HttpUtil;
import com.dorvarex.escore.sdk.net.ImageLoader;
import com.dorvarex.escore.sdk.widget.WidgetCallback;

/**
 * SDK 入口：getInstance(context, callback) 取实例, init(appId, appKey, channel, imsi) 初始化, release() 释放。
 * 初始化在后台取得 uuid/sid 并上报已安装应用, 完成后在主线程回调 update(0, 0, 0), 失败回调 reset()。
 */
public final class EScoreManager {
    /**
     * Null until the first getInstance, and null again after release.
     */
    private static EScoreManager instance;
    private final Context context;
    private WidgetCallback callback;

    private EScoreManager(Context context) {
        // Holding the application context means the static instance never keeps the caller's
        // Activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * @param callback told when init has finished; may be null
     */
    public static synchronized EScoreManager getInstance(Context context, WidgetCallback callback) {
        if (instance == null) {
            instance = new EScoreManager(context);
        }
        // Replaced on every call, even when the instance already exists, so the most recent
        // caller's callback (null included) is the one init will use.
        instance.callback = callback;
        return instance;
    }

    /**
     * 初始化
     *
     * @param imsi the host's IMSI, or "" to read the device's
     */
    public final void init(String appId, String appKey, String appChannel, String imsi) {
        SdkConfig.appId = appId;
        SdkConfig.appKey = appKey;
        SdkConfig.appChannel = appChannel;
        // A null or empty argument falls back to the device's subscriber ID, and any exception
        // from that lookup counts as no value.
        if (imsi == null || imsi.length() == 0) {
            try {
                imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                        .getSubscriberId();
            } catch (Exception e) {
                imsi = null;
            }
        }
        // If neither source gives a value, SdkConfig.imsi keeps what it already held, and that
        // older value is what gets stored under IMSI below.
        if (imsi != null && imsi.length() > 0) {
            SdkConfig.imsi = imsi;
        }
        // dpToPx reads SCALE: without it every view of the wall is zero-sized.
        float scale = context.getResources().getDisplayMetrics().density;
        DeviceUtils.density = Float.valueOf(scale);
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE).edit();
        editor.putString("APP_ID", appId);
        editor.putString("APP_KEY", appKey);
        editor.putString("APP_CHANNEL", appChannel);
        editor.putString("IMSI", SdkConfig.imsi);
        editor.putFloat("SCALE", scale);
        // commit writes synchronously on this thread, so the stored values are on disk before the
        // worker thread starts.
        editor.commit();
        Engine.getInstance().context = context;

        // Captured now so that a later getInstance with another callback does not change who hears
        // about this init.
        final WidgetCallback done = callback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = EScoreApi.openSession(context);
                // The app upload happens only after a session opens, and the callback is not
                // posted until the upload returns.
                if (ok) {
                    EScoreApi.uploadInstalledApps(context);
                }
                if (done != null) {
                    // Posted to the main looper so the callback may touch views.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (ok) {
                                done.update(0, 0, 0);
                            } else {
                                done.reset();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 释放：清空图片缓存, 关闭网络连接
     */
    public static synchronized void release() {
        ImageLoader.INSTANCE.clearCache();
        new HttpUtil().finalize();
        // The next getInstance builds a new instance; SdkConfig values and the stored preferences
        // stay as they are.
        instance = null;
    }
}
