/*
 * Points wall screen. onCreate builds the view, routes DownloadController events to handler,
 * listens for package installs and loads tab 0. switchTab fetches the tab's list on a background
 * thread, opening a session if needed. It marks offers installed or copies the state of a cached
 * DownloadThread, then shows the list on the main thread. Download events later update one offer's
 * state in place, and installs are passed to DownloadController.
 */
package com.dorvarex.escore.scorewall;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dorvarex.escore.engine.AppConfig;
import com.dorvarex.escore.sdk.SdkConfig;
import com.dorvarex.escore.sdk.device.DeviceUtils;
import com.dorvarex.escore.sdk.device.PackageUtils;
import com.dorvarex.escore.sdk.download.DownloadController;
import com.dorvarex.escore.sdk.download.DownloadThread;
import com.dorvarex.escore.sdk.download.EScoreApi;
import com.dorvarex.escore.sdk.widget.WallInfo;
import com.dorvarex.escore.sdk.widget.WidgetCallback;

import java.util.List;

/**
 * 积分墙界面：ScoreWallView 与广告列表, 页签 0 获取积分, 1 签到
 */
public final class ShowWallActivity extends Activity {
    /**
     * Cleared only if it is still this activity, so a newer instance created before the old one is
     * destroyed keeps its reference.
     */
    private static ShowWallActivity instance;
    /**
     * Reset to 0 on every onCreate.
     */
    public static int selectedTab;
    /**
     * The host's callback from AdScoreHelper.showWall, told reset() when the list fails to load.
     */
    static WidgetCallback callback;

    ScoreWallView wall;
    WallAdapter adapter;

    /**
     * Download events for the offer whose id is in "mId": the message code is the offer's new
     * state (0 none, 1 downloading, 2 downloaded, 3 installed).
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Null until the first list has been shown, in which case the event is dropped.
            List items = adapter.getItems();
            if (items == null) {
                return;
            }
            // The offer is found by the long id in "mId". An id not in the list is ignored.
            WallInfo info = DownloadController.findWallInfoById(msg.getData().getLong("mId"), items);
            if (info != null) {
                info.state = msg.what;
                adapter.notifyDataSetChanged();
            }
        }
    };

    private final BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The handler is set again before the call, so the install result comes back to this
            // screen. The data URI has the form "package:<name>", and its scheme-specific part is
            // the package name.
            DownloadController.setHandler(handler).installByPackage(getApplicationContext(),
                    intent.getData().getSchemeSpecificPart());
        }
    };

    public static ShowWallActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        wall = new ScoreWallView(this);
        adapter = new WallAdapter(this);
        wall.listView.setAdapter(adapter);
        wall.emptyView.setVisibility(View.GONE);
        // The sign-in tab row is shown only when sign-in days are configured.
        if (SdkConfig.signInDays > 0) {
            wall.tabRow.setVisibility(View.VISIBLE);
        }
        setContentView(wall);
        // Set before any download can start from this screen, so its state changes reach handler.
        DownloadController.setHandler(handler);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a "package:" URI. Without this scheme the filter would match
        // none of them.
        filter.addDataScheme("package");
        registerReceiver(installReceiver, filter);
        selectedTab = 0;
        switchTab(0);
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(installReceiver);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Loads the tab's list from the server in the background and shows it.
     */
    public final void switchTab(final int tab) {
        // Set at once, before the new list arrives.
        adapter.signedIn = tab;
        // The application context is used on the background thread, so the thread does not hold
        // the activity.
        final Context context = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List list = null;
                // list stays null if no session can be opened or the fetch fails, and showList
                // then reports a network error.
                if (DeviceUtils.getSid(context).length() > 0 || EScoreApi.openSession(context)) {
                    list = EScoreApi.fetchWallList(context, tab);
                }
                // An installed package gives state 3, which overrides any download state.
                // Otherwise a cached thread's state replaces the server's. For example, an offer
                // with id 42 is looked up under the key "42".
                for (int i = 0; list != null && i < list.size(); i++) {
                    WallInfo info = (WallInfo) list.get(i);
                    DownloadThread thread = (DownloadThread) AppConfig.cache.get(String.valueOf(info.id));
                    if (PackageUtils.isPackageInstalled(context, info.packageName)) {
                        info.state = 3;
                    } else if (thread != null) {
                        info.state = thread.info.state;
                    }
                }
                final List items = list;
                // The adapter and views may only be changed on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showList(items);
                    }
                });
            }
        }).start();
    }

    private void showList(List items) {
        // Null means the load failed: the host's callback gets reset(), and the old list stays on
        // screen.
        if (items == null) {
            Toast.makeText(this, "当前网络不可用, 请检查网络!", Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.reset();
            }
            return;
        }
        // The new list replaces the old one instead of being appended.
        adapter.clearItems();
        adapter.addItems(items);
        adapter.notifyDataSetChanged();
        // An empty list shows the empty view and hides the list.
        wall.emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        wall.listView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
