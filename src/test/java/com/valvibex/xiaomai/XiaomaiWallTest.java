package com.valvibex.xiaomai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.TextView;

import backend.StandIns;
import backend.XiaomaiSite;

import com.valvibex.xiaomai.data.AppDataStore;
import com.valvibex.xiaomai.download.AppItemView;
import com.valvibex.xiaomai.download.AppListCache;
import com.valvibex.xiaomai.download.DownloadProgressView;
import com.valvibex.xiaomai.model.AppInfo;
import com.valvibex.xiaomai.model.DeviceSession;
import com.valvibex.xiaomai.model.DownloadSegment;
import com.valvibex.xiaomai.util.Constants;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The xiaomai wall as the app drives it: om.init, om.setListener, om.showZhuamobOffer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XiaomaiWallTest {
    /** A placeholder appkey of the form the app's keys take (32 characters). */
    static final String APPKEY = "YOUR_XIAOMAI_APPKEY_000000000000";

    final List<Object[]> credited = new ArrayList<Object[]>();
    Activity host;

    @Before
    public void setUp() throws Exception {
        StandIns.startOnce();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppListCache.getInstance().setApps(null);
        SdkConfig.viewCache.clear();
        SdkConfig.adCache.clear();
        SdkConfig.pendingRequests.clear();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** What the app does in the xiaomai zone, then the platform starting the service sv. */
    void initAsApp() throws Exception {
        om.init(host, APPKEY);
        om.setListener(new ol() {
            @Override
            public void onReceiveJifen(String appkey, int points, double rate) {
                credited.add(new Object[] {appkey, points, rate});
            }
        });
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(sv.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(sv.class, service).create().startCommand(0, 1);
        drainScheduler(0);
    }

    oa openWall() throws Exception {
        om.showZhuamobOffer(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(oa.class.getName(), intent.getComponent().getClassName());
        oa wall = Robolectric.buildActivity(oa.class, intent).setup().get();
        drainScheduler(0);
        return wall;
    }

    /** Runs what the wall's scheduler holds up to delayMs from now, then the main looper. */
    static void drainScheduler(long delayMs) throws Exception {
        oa.scheduler.schedule(new Callable<Object>() {
            public Object call() {
                return null;
            }
        }, delayMs + 50, TimeUnit.MILLISECONDS).get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    int listRequests() {
        int n = 0;
        for (String r : XiaomaiSite.received()) if (r.startsWith("list ")) n++;
        return n;
    }

    @Test
    public void initThenShowOpensTheWallWithTheServersFirstPage() throws Exception {
        om.release();
        om.showZhuamobOffer(host); // too early: only a warning, and init still works afterwards
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        initAsApp();
        oa wall = openWall();

        assertEquals("小麦积分墙", wall.titleView.getText().toString());
        assertEquals(50, wall.adapter.count);
        assertEquals(1, wall.listView.getFooterViewsCount());
        AppItemView row = (AppItemView) wall.adapter.getView(0, null, wall.listView);
        assertEquals("+15", row.actionButton.getText().toString()); // 10 points at rate 1.5
    }

    /** Opens the wall, downloads the first offer through its row and dialog; its package. */
    String downloadFirstOffer(oa wall) throws Exception {
        final AppInfo app = (AppInfo) SdkConfig.resultCache.get(0);
        wall.adapter.getView(0, null, wall.listView).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return Integer.valueOf(Constants.STATUS_COMPLETED).equals(SdkConfig.adCache.get(app.getDownloadUrl()));
            }
        });
        return app.getPackageName();
    }

    void install(String packageName) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(host.getPackageManager()).installPackage(info);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
        // The manifest registers the receiver for it; Robolectric's copy of that filter drops the
        // package scheme, so the intent is handed to a new receiver as the system does.
        assertEquals(PackageAddedReceiver.class.getName(),
                host.getPackageManager().queryBroadcastReceivers(added, 0).get(0).activityInfo.name);
        new PackageAddedReceiver().onReceive(RuntimeEnvironment.getApplication(), added);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anInstalledOfferIsActivatedAndCreditedThroughTheListener() throws Exception {
        initAsApp();
        oa wall = openWall();
        int before = host.getSharedPreferences(Constants.PREFS_NAME, 0).getInt(Constants.KEY_POINTS, 0);
        int serverBefore = XiaomaiSite.balance(DeviceSession.getInstance().getDeviceId());
        String pkg = downloadFirstOffer(wall);

        wall.adapter.getView(0, null, wall.listView).performClick(); // 立即安装: the system installer
        Intent installer = shadowOf(wall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertTrue(installer.getData().getPath().endsWith(pkg + ".apk"));

        install(pkg);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return credited.size() == 1;
            }
        });
        assertEquals(APPKEY, credited.get(0)[0]);
        assertEquals(10, credited.get(0)[1]);
        assertEquals(1.5, (Double) credited.get(0)[2], 0);
        assertEquals(before + 15, host.getSharedPreferences(Constants.PREFS_NAME, 0).getInt(Constants.KEY_POINTS, 0));
        assertEquals(serverBefore + 15, XiaomaiSite.balance(DeviceSession.getInstance().getDeviceId()));
    }
}
