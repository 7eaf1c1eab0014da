/*
 * Drives the xiaomai wall end to end under Robolectric: init and the listener, the service sv, the
 * wall activity oa with its paged list, downloads through DownloadProgressView, installs announced
 * to PackageAddedReceiver, and crediting against XiaomaiSite. setUp resets the static state in
 * AppListCache and SdkConfig, so one test's list or downloads do not leak into the next. initAsApp
 * must run before openWall, and openWall must run before rows are read from SdkConfig.resultCache.
 * drainScheduler flushes work queued on oa.scheduler, and await polls for asynchronous results;
 * both idle the main looper.
 */
package com.valvibex.xiaomai;

import static org.junit.Assert.assertEquals;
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
import android.view.ViewGroup;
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
import com.valvibex.xiaomai.util.DisplayUtil;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The xiaomai wall as the app drives it: om.init, om.setListener, om.showZhuamobOffer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XiaomaiWallTest {
    /** A placeholder appkey of the form the app's keys take (32 characters). */
    static final String APPKEY = "YOUR_XIAOMAI_APPKEY_000000000000";

    /**
     * One entry per onReceiveJifen call, holding the appkey, points and rate in that order.
     */
    final List<Object[]> credited = new ArrayList<Object[]>();
    Activity host;

    @Before
    public void setUp() throws Exception {
        StandIns.startOnce();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Empties the shared list, marks it unloaded and restores a 60-second keep time, which the
        // expiry test lowers to 0.
        AppListCache.getInstance().setApps(null);
        AppListCache.getInstance().setLoaded(false); // a banner's refresh marks it loaded
        AppListCache.getInstance().setTimeout(60000);
        // These maps keyed by download URL are static; clearing them stops an earlier test's
        // completed state from satisfying awaitCompleted at once.
        SdkConfig.downloads.clear();
        SdkConfig.downloadStates.clear();
        SdkConfig.downloadViews.clear();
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
        // init asks the platform to start sv, and Robolectric only records that request, so the
        // test builds the service from the intent and runs its start command itself.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(sv.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(sv.class, service).create().startCommand(0, 1);
        // Flushes what the service scheduled to run now.
        drainScheduler(0);
    }

    ActivityController<oa> openWall() throws Exception {
        om.showZhuamobOffer(host);
        // The start is recorded on the host; building oa from the intent and draining the
        // scheduler loads the first page.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(oa.class.getName(), intent.getComponent().getClassName());
        ActivityController<oa> wall = Robolectric.buildActivity(oa.class, intent).setup();
        drainScheduler(0);
        return wall;
    }

    /** Runs what the wall's scheduler holds up to delayMs from now, then the main looper. */
    static void drainScheduler(long delayMs) throws Exception {
        // Schedules an empty task delayMs + 50 ms ahead and blocks on it for up to 20 seconds.
        // Tasks due before it then get their turn, provided the scheduler runs tasks in due order.
        oa.scheduler.schedule(new Callable<Object>() {
            public Object call() {
                return null;
            }
        }, delayMs + 50, TimeUnit.MILLISECONDS).get(20, TimeUnit.SECONDS);
        // Then runs whatever those tasks posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 20 ms, idling the main looper between checks, and fails after 20 seconds.
     */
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
        // Counts page requests in the server's log; each one begins with "list ".
        for (String r : XiaomaiSite.received()) if (r.startsWith("list ")) n++;
        return n;
    }

    @Test
    public void initThenShowOpensTheWallWithTheServersFirstPage() throws Exception {
        // Releasing first means the show really comes before init, whatever an earlier test left
        // behind.
        om.release();
        om.showZhuamobOffer(host); // too early: only a warning, and init still works afterwards
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        initAsApp();
        oa wall = openWall().get();

        assertEquals("小麦积分墙", wall.titleView.getText().toString());
        // The first page holds 50 offers, and the one footer shows that more can be loaded.
        assertEquals(50, wall.adapter.count);
        assertEquals(1, wall.listView.getFooterViewsCount());
        AppItemView row = (AppItemView) wall.adapter.getView(0, null, wall.listView);
        assertEquals("+15", row.actionButton.getText().toString()); // 10 points at rate 1.5
    }

    /** Opens the wall, downloads the first offer through its row and dialog; its package. */
    String downloadFirstOffer(oa wall) throws Exception {
        // The first cached result is the app behind row 0.
        final AppInfo app = (AppInfo) SdkConfig.resultCache.get(0);
        wall.adapter.getView(0, null, wall.listView).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirms the download in the dialog the row opened.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Blocks until the download state for the app's URL reads completed.
        awaitCompleted(app);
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
        // Robolectric does not deliver this broadcast to the receiver, so the test calls it
        // directly with the application context.
        new PackageAddedReceiver().onReceive(RuntimeEnvironment.getApplication(), added);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anInstalledOfferIsActivatedAndCreditedThroughTheListener() throws Exception {
        initAsApp();
        oa wall = openWall().get();
        // Reads the local points and the server balance first, so the assertions measure only this
        // credit.
        int before = host.getSharedPreferences(Constants.PREFS_NAME, 0).getInt(Constants.KEY_POINTS, 0);
        int serverBefore = XiaomaiSite.balance(DeviceSession.getInstance().getDeviceId());
        String pkg = downloadFirstOffer(wall);

        wall.adapter.getView(0, null, wall.listView).performClick(); // 立即安装: the system installer
        // Once the download is done, a row click starts ACTION_VIEW on the APK, whose file is
        // named after the package.
        Intent installer = shadowOf(wall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertTrue(installer.getData().getPath().endsWith(pkg + ".apk"));

        // The install leads to a credit: the listener gets 10 points at rate 1.5, and both the
        // local and the server balances grow by 10 × 1.5 = 15.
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

    @Test
    public void anOfferIsCreditedOnceWhetherTheDeviceOrTheServerRemembersIt() throws Exception {
        initAsApp();
        final oa wall = openWall().get();
        String pkg = ((AppInfo) SdkConfig.resultCache.get(0)).getPackageName();
        // Each round touches the row, cancels its dialog and then announces the install.
        clickRowThenCancel(wall);
        install(pkg);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return credited.size() == 1;
            }
        });
        clickRowThenCancel(wall); // installed again: the device remembers it
        install(pkg);
        assertEquals("亲，您已经安装过该应用。", ShadowToast.getTextOfLatestToast());

        AppDataStore.getInstance().clearAll(); // the device forgot it: the server refuses
        clickRowThenCancel(wall);
        install(pkg);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "亲，您已经安装过此应用，不能重复获取积分".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Of three installs only the first was credited: one listener call and 15 points, both
        // locally and on the server.
        assertEquals(1, credited.size());
        assertEquals(15, host.getSharedPreferences(Constants.PREFS_NAME, 0).getInt(Constants.KEY_POINTS, 0));
        assertEquals(15, XiaomaiSite.balance(DeviceSession.getInstance().getDeviceId()));
    }

    static void clickRowThenCancel(oa wall) {
        wall.adapter.getView(0, null, wall.listView).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theWallPagesOnScrollAndShowsTheCachedListWhenEnteredAgain() throws Exception {
        initAsApp();
        ActivityController<oa> controller = openWall();
        oa wall = controller.get();
        int requests = listRequests();
        // First visible 1, 50 visible, 51 in all, so the last item, the loading footer, is on
        // screen; going idle then pages on.
        wall.onScroll(wall.listView, 1, 50, 51); // the loading footer comes into view
        wall.onScrollStateChanged(wall.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        drainScheduler(100);
        // The request logged as "list 50,50" brings the remaining 5 of 55 offers. Being short of a
        // full page, it removes the footer.
        assertEquals(55, wall.adapter.count);
        assertEquals("list 50,50", XiaomaiSite.received().get(XiaomaiSite.received().size() - 1));
        assertEquals(0, wall.listView.getFooterViewsCount()); // the last page

        // Pause and resume refill the list from the cache, back to 50 rows. Paging on also uses
        // cached rows, so the server sees only the first scroll's request.
        controller.pause().resume(); // the cached list, a page at a time
        drainScheduler(0);
        assertEquals(50, wall.adapter.count);
        wall.onScroll(wall.listView, 1, 50, 51);
        wall.onScrollStateChanged(wall.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        drainScheduler(100);
        assertEquals(55, wall.adapter.count);
        assertEquals(requests + 1, listRequests());
    }

    @Test
    public void pagingOnAfterTheCachedListExpiredAddsTheNextPage() throws Exception {
        initAsApp();
        oa wall = openWall().get();
        // With a timeout of 0 and a 10 ms sleep, the cached list has expired by the time of the
        // scroll; the next page must still be added, giving 55 rows.
        AppListCache.getInstance().setTimeout(0); // the wall stayed open longer than the list is kept
        Thread.sleep(10);
        wall.onScroll(wall.listView, 1, 50, 51);
        wall.onScrollStateChanged(wall.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        drainScheduler(100);
        assertEquals(55, wall.adapter.count);
        assertEquals("list 50,50", XiaomaiSite.received().get(XiaomaiSite.received().size() - 1));
    }

    @Test
    public void theWallOpenedInANewProcessBeforeInitSizesItsTitleBar() {
        // With displayScale 0, as before any init, the wall created directly must still size its
        // title bar to 30 dp at the real density.
        SdkConfig.displayScale = 0;
        oa wall = Robolectric.buildActivity(oa.class).create().get();
        float density = wall.getResources().getDisplayMetrics().density;
        assertEquals(DisplayUtil.dipToPx(30, density), wall.titleView.getLayoutParams().height);
    }

    @Test
    public void aBannerAttachedToAWindowAgainGoesOnRefreshing() throws Exception {
        initAsApp();
        final PointsBanner banner = new PointsBanner(host, 30);
        ViewGroup content = (ViewGroup) host.findViewById(android.R.id.content);
        content.addView(banner);
        // Waits for the first refresh to add the banner's one child.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return banner.getChildCount() == 1;
            }
        });
        content.removeView(banner); // as a pager or a recycled list does
        content.addView(banner);
        // Once reattached, the banner must keep refreshing; currentIndex reaching 1 shows that a
        // refresh ran after the reattach.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return banner.currentIndex == 1;
            }
        });
        content.removeView(banner);
    }

    @Test
    public void installingAnAppThatIsNoOfferShowsNoToast() throws Exception {
        initAsApp();
        int toasts = ShadowToast.shownToastCount();
        // This package is no offer, so the receiver must show no toast and the toast count stays
        // the same.
        install("com.example.other");
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void aDownloadGoesOnFromTheSegmentItStoppedAt() throws Exception {
        initAsApp();
        openWall();
        // The second offer is downloaded straight through a view's workers, without the wall's
        // dialog.
        final AppInfo app = (AppInfo) SdkConfig.resultCache.get(1);
        File apk = new File(Constants.DOWNLOAD_DIR + app.getPackageName() + ".apk");
        int size = (int) app.getSize();
        new DownloadProgressView(host, app, null).startWorkers();
        awaitCompleted(app);
        assertApk(apk, app.getPackageName(), size);

        // stopped after 1000 bytes: the store says so, and what came after is not in the file
        AppDataStore.getInstance().saveSegments(Collections.singletonList(
                new DownloadSegment(0, 0, size - 1, 1000, app.getDownloadUrl())));
        // Zeroes every byte from 1000 onward, so only a resumed range request can restore them.
        RandomAccessFile file = new RandomAccessFile(apk, "rw");
        file.seek(1000);
        file.write(new byte[size - 1000]);
        file.close();
        Thread.sleep(300); // the first download's last progress post
        shadowOf(Looper.getMainLooper()).idle();
        // Without this, awaitCompleted would return at once on the first download's completed
        // state.
        SdkConfig.downloadStates.remove(app.getDownloadUrl());
        new DownloadProgressView(host, app, null).startWorkers();
        awaitCompleted(app);
        assertApk(apk, app.getPackageName(), size);
        List<String> received = XiaomaiSite.received();
        // The last request must ask only for bytes 1000 to size - 1, so the download resumed at
        // the saved segment's offset.
        assertEquals("apk bytes=1000-" + (size - 1), received.get(received.size() - 1));
    }

    @Test
    public void aDownloadWhoseSizeCannotBeHadStoresNoRanges() throws Exception {
        initAsApp();
        // Nothing is expected to answer on port 1, so the download never learns a size.
        String url = "http://" + System.getProperty("stub.ip", "127.0.0.1") + ":1/apk/com.example.gone.apk";
        AppInfo app = new AppInfo(new JSONObject().put("packageName", "com.example.gone").put("downloadUrl", url));
        final DownloadProgressView view = new DownloadProgressView(host, app, null);
        // Waits until the progress text reads 0%. The store must then still treat the URL as a
        // first download, with no segments saved.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "0%".equals(((TextView) view.getChildAt(1)).getText().toString());
            }
        });
        assertTrue(AppDataStore.getInstance().isFirstDownload(url));
    }

    void awaitCompleted(final AppInfo app) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Integer.valueOf puts the constant first, so an absent entry (null) compares as
                // false instead of failing.
                return Integer.valueOf(Constants.STATUS_COMPLETED).equals(SdkConfig.downloadStates.get(app.getDownloadUrl()));
            }
        });
    }

    static void assertApk(File apk, String packageName, int size) throws Exception {
        // The file must be exactly size bytes long, and each byte must match XiaomaiSite.apkByte
        // for its position.
        byte[] bytes = Files.readAllBytes(apk.toPath());
        assertEquals(size, bytes.length);
        for (int i = 0; i < size; i++) {
            if (bytes[i] != XiaomaiSite.apkByte(packageName, i)) throw new AssertionError("byte " + i);
        }
    }
}
