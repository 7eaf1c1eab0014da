/*
 * Exercises the DevInstance wall as the host app uses it. DevInstance is set up with the app's own
 * call sequence, and DevFuns loads three offers. Clicking a row's button downloads an APK through
 * DownService and opens the installer. A later package-added broadcast credits points exactly
 * once. The remaining tests cover failed downloads, row recycling, the detail dialog, a
 * system-created DevInstance, the test channel and how ScoreStore keeps the score in preferences
 * and an external file. waitFor idles the main looper before each check.
 */
package cn.melvono.vip.feng.devfun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppComponentFactory;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import backend.MelvonoSite;
import backend.StandIns;
import backend.WelrerioSite;

import cn.melvono.vip.feng.appinfo.AppInfoTask;
import cn.melvono.vip.feng.devmain.DevInstance;
import cn.melvono.vip.feng.devutils.DownloadTask;
import cn.melvono.vip.feng.devutils.JiFenService;
import cn.melvono.vip.feng.devutils.ScoreStore;
import cn.melvono.vip.feng.devutils.ServiceHolder;
import cn.melvono.vip.feng.listener.PointsListener;

import com.welrerio.download.service.DownService;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiqiTest {

    /** The app's callback type (as EmptyCallback implements it). */
    static final class Points implements PointsListener {
        /**
         * A thread-safe list, so a callback arriving from a worker thread can add while the test
         * reads.
         */
        final List<Integer> changes = new CopyOnWriteArrayList<Integer>();

        public void onPointsChanged(int value) {
            changes.add(value);
        }

        public void onTaskDone(AppInfoTask result) {
        }
    }

    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StandIns.startOnce();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Idles, checks, then sleeps 50 ms, for at most 400 rounds (about 20 seconds). After that it
     * throws with the description.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out: " + what);
    }

    /** The calls ActXiazai makes for zone diqi. */
    private DevInstance initAsTheApp(Points points) {
        // getInstance returns the shared DevInstance, and every test repeats the full setup on it.
        // The sequence ends with points set to 0 and then rate 2.0.
        DevInstance dev = DevInstance.getInstance();
        dev.initSdk(activity, "", "mumayi");
        dev.disableDebug();
        dev.registerListener(points);
        dev.setIconRes();
        dev.showPrices();
        dev.enableLog();
        dev.disableRedirectToMain();
        dev.setPointsUnit("金币");
        dev.setRate(1.0F);
        dev.setPoints(0);
        dev.setRate(2.0F);
        return dev;
    }

    @Test
    public void theWallListsTheServersAppsAndAnInstalledDownloadPaysOnce() throws Exception {
        Points points = new Points();
        DevInstance dev = initAsTheApp(points);
        // initSdk starts JiFenService from the activity, so it is the first service recorded.
        assertEquals(JiFenService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // Static call that starts DevFuns from the registered activity. The recorded intent is
        // then used to build DevFuns.
        DevInstance.startMainActivity();
        Intent wall = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevFuns.class.getName(), wall.getComponent().getClassName());
        final DevFuns funs = Robolectric.buildActivity(DevFuns.class, wall).setup().get();
        // The list is ready only when three items are loaded and the adapter is attached.
        waitFor("list", () -> funs.items.size() == 3 && funs.listView.getAdapter() != null);

        AppItem runner = null;
        // Looks the offer up by app id 501 instead of relying on row order.
        for (AppItem item : funs.items) if (item.getAppId() == 501) runner = item;
        View row = funs.adapter.getView(funs.items.indexOf(runner), null, funs.listView);
        ViewHolder holder = (ViewHolder) row.getTag();
        assertEquals("跑酷达人", holder.title.getText().toString());
        // The label uses the unit given to setPointsUnit.
        assertEquals("安装送60金币", holder.actionButton.getText().toString());

        // Must come before the click, so that the bind made by the download reaches a created
        // DownService.
        downServiceBindable();
        holder.actionButton.performClick();
        final Intent[] install = new Intent[1];
        // A one-element array lets the lambda keep the installer intent it found.
        waitFor("install screen", () -> (install[0] = shadowOf(funs).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("package com.example.diqi.runner\n",
            new String(java.nio.file.Files.readAllBytes(new File(install[0].getData().getPath()).toPath())));
        // The notification id is the app id.
        assertEquals("下载完成，点击安装", notificationText(501));
        assertTrue(DevInstance.downService != null && ServiceHolder.connection != null);

        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.diqi.runner";
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.diqi.runner"));
        app.sendBroadcast(added);
        // Crediting happens asynchronously after the broadcast. The balance and the listener's
        // last change must both be 60.
        waitFor("points", () -> dev.getPoints() == 60);
        assertEquals(60, (int) points.changes.get(points.changes.size() - 1));
        assertTrue(runner.isInstalled());

        // A second broadcast for the same package must leave the balance at 60 with exactly one
        // listener change, so an install pays only once.
        app.sendBroadcast(added);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60, dev.getPoints());
        assertEquals(1, points.changes.size());

        // ActXiazai.onResume spends what the wall paid
        dev.addPoints(-dev.getPoints());
        // Spending is a negative addPoints.
        assertEquals(0, dev.getPoints());

        // leaving the wall unbinds the download service
        ServiceConnection bound = ServiceHolder.connection;
        // The connection is saved before finish so it can be found among the unbound connections
        // afterwards.
        funs.finish();
        assertEquals(null, ServiceHolder.connection);
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(bound));
    }

    @Test
    public void aDownloadThatFailsItsMd5OrIsMissingShowsTheFailureAndNoInstaller() throws Exception {
        initAsTheApp(new Points());
        DevInstance.startMainActivity();
        final DevFuns funs = Robolectric.buildActivity(DevFuns.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor("list", () -> funs.items.size() == 3 && funs.listView.getAdapter() != null);
        downServiceBindable();
        // The next APK served after this call is expected to fail its md5 check and end as 下载失败.
        WelrerioSite.corruptNext(1);
        // Rows already installed are skipped, so the click is sure to start a download.
        int row = 0;
        while (funs.items.get(row).isInstalled()) row++;
        ((ViewHolder) funs.adapter.getView(row, null, funs.listView).getTag()).actionButton.performClick();
        int corrupted = funs.items.get(row).getAppId();
        waitFor("md5 failure", () -> "下载失败".equals(notificationText(corrupted)));

        // A task built by hand for app id 599, whose APK the server lacks, must also end as 下载失败
        // without starting an installer.
        new DownloadTask(funs, null, "缺失", "", "http://diqi.melvono.example/apk/599.apk", "com.example.none", 599).execute();
        waitFor("missing file", () -> "下载失败".equals(notificationText(599)));
        assertEquals(null, shadowOf(funs).getNextStartedActivity());
        funs.finish();
    }

    @Test
    public void aRecycledRowShowsItsOwnIconOrTheDefaultOne() throws Exception {
        initAsTheApp(new Points());
        DevInstance.startMainActivity();
        final DevFuns funs = Robolectric.buildActivity(DevFuns.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Waits until every item has its icon, so the getView calls below do not race with icon
        // loading.
        waitFor("icons", () -> funs.items.size() == 3 && funs.listView.getAdapter() != null
            && funs.items.stream().allMatch(item -> item.getIcon() != null));
        // Trace: row 0 is bound into a new view, then that view is reused for row 1, whose icon is
        // null, so no drawable may remain. Rebinding row 0 into it must leave no background.
        funs.items.get(1).setIcon(null);
        View row = funs.adapter.getView(0, null, funs.listView);
        ImageView icon = ((ViewHolder) row.getTag()).icon;
        funs.adapter.getView(1, row, funs.listView);
        assertEquals(null, icon.getDrawable());
        funs.adapter.getView(0, row, funs.listView);
        assertEquals(null, icon.getBackground());
        funs.finish();
    }

    @Test
    public void theDetailDialogShowsWhenTheServerSendsAnotherImageLayout() throws Exception {
        initAsTheApp(new Points());
        // Makes MelvonoSite send the other image layout. The finally block restores "1" so later
        // tests see the usual layout.
        MelvonoSite.imageType = "0";
        try {
            new AppInfoTask(activity).setLoadImages(true).enableDialog().execute();
            waitFor("detail dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            MelvonoSite.imageType = "1";
        }
    }

    @Test
    public void theSdkScreenStartsAsTheSystemCreatesItAndInitialises() throws Exception {
        Intent intent = new Intent(app, DevInstance.class);
        // Created the way the system creates an activity, through AppComponentFactory with this
        // class loader, then set up by ActivityController. The points it holds after setup are
        // asserted.
        Activity screen = new AppComponentFactory().instantiateActivity(getClass().getClassLoader(), DevInstance.class.getName(), intent);
        ActivityController.of(screen, intent).setup();
        assertEquals(300, ((DevInstance) screen).getPoints());
        screen.finish();
    }

    /** As the system does, a bind to com.welrerio's DownService reaches a created one. */
    private void downServiceBindable() {
        // Creates a DownService and registers its binder for this intent, so that bindService with
        // a matching intent connects to it.
        Intent intent = new Intent(app, DownService.class);
        DownService service = Robolectric.buildService(DownService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
            new ComponentName(app, DownService.class), service.onBind(intent));
    }

    private String notificationText(int id) {
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        // Null when no notification has that id; otherwise the content text as a String.
        return n == null ? null : String.valueOf(shadowOf(n).getContentText());
    }

    @Test
    public void anInstallThatWasNotDownloadedThroughTheWallPaysNothing() throws Exception {
        Points points = new Points();
        DevInstance dev = initAsTheApp(points);
        // The package was never downloaded through the wall. After a wait and an idle, no points
        // and no callbacks may appear.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.diqi.notes")));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, dev.getPoints());
        assertTrue(points.changes.isEmpty());
    }

    @Test
    public void theTestChannelIsReadFromTheInitTaskAndResetsTheScore() throws Exception {
        DevInstance dev = initAsTheApp(new Points());
        dev.addPoints(40);
        assertEquals(40, dev.getPoints());

        // Initialising again with these ids stores the channel, resets the score to 0 and sets
        // testID in the "spname" preferences.
        dev.initSdk(activity, "10000", "T1001");
        assertEquals("10000", DevInstance.channelId);
        assertEquals(0, dev.getPoints());
        assertTrue(app.getSharedPreferences("spname", 0).getBoolean("testID", false));
    }

    @Test
    public void scoreStoreAddsSpendsNeverGoesBelowZeroAndKeepsTheScore() throws Exception {
        // Trace: 30 - 10 = 20, and a further -50 would give -30, which is floored to 0.
        ScoreStore store = new ScoreStore(app);
        store.addScore(30);
        store.addScore(-10);
        assertEquals(20, store.getScore());
        store.addScore(-50);
        assertEquals(0, store.getScore());

        store.saveScore(25);
        // A new store reads 25, so saveScore persists the value.
        assertEquals(25, new ScoreStore(app).getScore());

        // the external mirror lost: the stored score stays and the mirror is written again
        File mirror = new File(Environment.getExternalStorageDirectory(),
            "System/Android/data/" + app.getPackageName().substring(app.getPackageName().indexOf('.') + 1)
                + "/devscore.dev");
        // The external copy lives under System/Android/data/ plus the package name after its first
        // dot (a.b.c gives b.c). After the file is deleted, a new store reads 25 from the
        // preferences and rewrites the file as "25".
        assertTrue(mirror.delete());
        assertEquals(25, new ScoreStore(app).getScore());
        assertEquals("25", new String(java.nio.file.Files.readAllBytes(mirror.toPath())));

        // the prefs lost: the mirror brings the score back
        app.getSharedPreferences("spname", 0).edit().clear().commit();
        // With the preferences cleared, a new store takes 25 from the external file.
        assertEquals(25, new ScoreStore(app).getScore());
        assertFalse(mirror.length() == 0);
    }
}
