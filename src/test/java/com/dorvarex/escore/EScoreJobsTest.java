/*
 * Exercises the escore SDK as the host app calls it, under Robolectric with a paused main looper.
 * Posted work runs only when waitFor idles the looper between polls. init opens a session, the
 * wall activity lists offers from DorvarexSite and WidgetCallback.update reports queries and
 * spends as type, total and change. The tests also cover an offer download, its install and
 * sending feedback. tearDown releases the EScoreManager singleton and clears AppConfig.cache, so
 * no test inherits the previous one's instance or download threads.
 */
package com.dorvarex.escore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import backend.DorvarexSite;
import backend.StandIns;

import com.dorvarex.escore.engine.AppConfig;
import com.dorvarex.escore.scorewall.ShowWallActivity;
import com.dorvarex.escore.scorewall.WallAdapter;
import com.dorvarex.escore.scorewall.WallItemView;
import com.dorvarex.escore.sdk.device.DeviceUtils;
import com.dorvarex.escore.sdk.download.DownloadController;
import com.dorvarex.escore.sdk.download.DownloadThread;
import com.dorvarex.escore.sdk.view.DetailActivity;
import com.dorvarex.escore.sdk.view.WebActivity;
import com.dorvarex.escore.sdk.widget.WallInfo;
import com.dorvarex.escore.sdk.widget.WidgetCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The yijifen wall's jobs as the host app calls them (EScoreManager, AdScoreHelper, WidgetCallback). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, sdk = 35)
public class EScoreJobsTest {
    /** A host callback as the app writes it. */
    static final class Calls implements WidgetCallback {
        /**
         * Each update is stored as {type, total, change}; reset only counts its calls.
         */
        final List<int[]> updates = new ArrayList<int[]>();
        int resets;

        @Override
        public void reset() {
            resets++;
        }

        @Override
        public void update(int type, int total, int change) {
            updates.add(new int[] {type, total, change});
        }
    }

    Application app;
    Activity host;

    @Before
    public void setUp() throws Exception {
        StandIns.startOnce();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Grants READ_PHONE_STATE, marks external storage mounted and registers its block counts
        // with ShadowStatFs, so code that queries these sees a usable device.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        com.dorvarex.escore.sdk.EScoreManager.getInstance(host, null);
        com.dorvarex.escore.sdk.EScoreManager.release();
        // A static map that holds download threads by offer id, as the cancel test shows.
        AppConfig.cache.clear();
    }

    /**
     * Polls every 50 ms for up to 60 seconds, idling in between. After the loop it idles once more
     * and asserts, so a condition that only turns true in that last idle still passes.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < deadline && !done.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.call());
    }

    /** init as ActXiazai does; returns the device's uuid. */
    String init() throws Exception {
        final Calls done = new Calls();
        com.dorvarex.escore.sdk.EScoreManager.getInstance(host, done).init("APP1", "", "CH1", "");
        // Waits for either callback, then requires that it was not reset, which means init
        // succeeded.
        waitFor(() -> done.updates.size() + done.resets > 0);
        assertEquals(0, done.resets);
        return DeviceUtils.getUuid(app);
    }

    ShowWallActivity openWall() throws Exception {
        // showWall starts ShowWallActivity from the host, and that recorded intent is used to
        // build the activity.
        com.dorvarex.escore.scorewall.AdScoreHelper.getInstance(host).showWall(new Calls());
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ShowWallActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<ShowWallActivity> wall = Robolectric.buildActivity(ShowWallActivity.class, started).setup();
        return wall.get();
    }

    static WallAdapter adapter(ShowWallActivity wall) {
        // The ListView is reached through the content view's first child, a ScoreWallView.
        android.widget.ListView list = ((com.dorvarex.escore.scorewall.ScoreWallView)
                ((android.view.ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0)).listView;
        return (WallAdapter) list.getAdapter();
    }

    @Test
    public void initOpensSessionAndSizesViews() throws Exception {
        String uuid = init();
        assertTrue(uuid.length() > 0);
        assertTrue(DeviceUtils.getSid(app).length() > 0);
        assertEquals("APP1", DeviceUtils.getAppId(app));
        // dpToPx no longer yields zero-sized views: init stored the scale
        DeviceUtils.density = null;
        assertEquals(Math.round(72 * app.getResources().getDisplayMetrics().density), DeviceUtils.dpToPx(app, 72));
    }

    @Test
    public void wallOpensWithItsOffers() throws Exception {
        init();
        ShowWallActivity wall = openWall();
        final WallAdapter adapter = adapter(wall);
        waitFor(() -> adapter.getCount() == 3);
        WallItemView row = (WallItemView) adapter.getView(0, null, null);
        assertEquals("随手记事本", row.titleView.getText().toString());
        assertEquals("30", row.scoreText.getText().toString());
        assertEquals("1200|2.0K", row.infoView.getText().toString());
        assertTrue(row.rootLayout.getLayoutParams().height > 0);

        // a download offer opens its detail, filled from the server
        row.rootLayout.performClick();
        Intent detail = shadowOf(wall).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        final DetailActivity page = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        // The detail text is filled from the server later, so it is polled for.
        waitFor(() -> texts(page.getWindow().getDecorView()).contains("安装并打开后可获得30金币"));
        // a web offer opens its page
        ((WallItemView) adapter.getView(2, null, null)).rootLayout.performClick();
        Intent web = shadowOf(wall).getNextStartedActivity();
        WebActivity webPage = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        // The third offer opens WebActivity, whose web view loads the offer's task page.
        assertEquals("http://sdk.example/EScore_Service/task/3.html", shadowOf((android.webkit.WebView) ((android.view.ViewGroup) webPage.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void queryCallsBackTotalAndChange() throws Exception {
        String uuid = init();
        DorvarexSite.award(uuid, 30);
        final Calls calls = new Calls();
        com.dorvarex.escore.scorewall.AdScoreHelper.getInstance(host).queryScore(host, calls);
        waitFor(() -> calls.updates.size() == 1);
        // Trace: after an award of 30, the first query reports type 1, total 30 and change 30. The
        // second query reports change 0 because nothing changed in between.
        assertArrayEquals(new int[] {1, 30, 30}, calls.updates.get(0));
        com.dorvarex.escore.scorewall.AdScoreHelper.getInstance(host).queryScore(host, calls);
        waitFor(() -> calls.updates.size() == 2);
        assertArrayEquals(new int[] {1, 30, 0}, calls.updates.get(1));
    }

    @Test
    public void spendCallsBackAndLowersBalance() throws Exception {
        String uuid = init();
        DorvarexSite.award(uuid, 30);
        final Calls calls = new Calls();
        com.dorvarex.escore.scorewall.AdScoreHelper.getInstance(host).spendScore(host, calls, 20);
        waitFor(() -> calls.updates.size() == 1);
        // Spending 20 of 30 reports type 2, total 10 and change 20, and the server balance drops
        // to 10.
        assertArrayEquals(new int[] {2, 10, 20}, calls.updates.get(0));
        assertEquals(10, DorvarexSite.balance(uuid));
        // more than the balance: no spend, reset()
        com.dorvarex.escore.scorewall.AdScoreHelper.getInstance(host).spendScore(host, calls, 11);
        // Asking for 11 with only 10 left calls reset once. It sends no update and leaves the
        // balance at 10.
        waitFor(() -> calls.resets == 1);
        assertEquals(1, calls.updates.size());
        assertEquals(10, DorvarexSite.balance(uuid));
    }

    @Test
    public void offerDownloadsAndInstalls() throws Exception {
        init();
        ShowWallActivity wall = openWall();
        final WallAdapter adapter = adapter(wall);
        waitFor(() -> adapter.getCount() == 3);
        final WallInfo info = (WallInfo) adapter.getItem(1);
        WallItemView row = (WallItemView) adapter.getView(1, null, null);
        row.rewardPanel.performClick();
        // State 2 is reached once the APK is downloaded and the installer intent was started from
        // the application.
        waitFor(() -> info.state == 2);
        File apk = new File(info.downloadInfo.directory + info.downloadInfo.fileName);
        assertEquals(3072, apk.length());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // the package arrives: the wall marks it installed, and the activation is reported
        PackageInfo pkg = new PackageInfo();
        // The package is installed with a launcher activity, so it can be opened. The broadcast
        // then moves the offer to state 3.
        pkg.packageName = info.packageName;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(pkg);
        ComponentName main = new ComponentName(info.packageName, info.packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + info.packageName)));
        waitFor(() -> info.state == 3);
        synchronized (AppConfig.cache) { // InstallTask holds it until the activation is reported
        }
        // Tab 1 lists only the offer that was just installed.
        wall.switchTab(1);
        waitFor(() -> adapter.getCount() == 1);
        assertEquals(info.id, ((WallInfo) adapter.getItem(0)).id);
    }

    @Test
    public void feedbackIsSent() throws Exception {
        init();
        ShowWallActivity wall = openWall();
        // collect returns the inputs in tree order: the two text fields, then the button that
        // sends the form.
        wall.findViewById(10000).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> inputs = new ArrayList<View>();
        collect(dialog.getWindow().getDecorView(), inputs);
        ((EditText) inputs.get(0)).setText("列表加载慢");
        ((EditText) inputs.get(1)).setText("zhang.wei.1988@example.com");
        assertEquals("zhang.wei.1988@example.com", ((EditText) inputs.get(1)).getText().toString());
        inputs.get(2).performClick();
        // The dialog closes and the thank-you toast appears only after the send completes.
        waitFor(() -> !dialog.isShowing());
        assertEquals("谢谢您的反馈!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingADownloadWithNoThreadLeavesTheOthersRunning() {
        WallInfo other = new WallInfo();
        other.id = 1;
        DownloadThread running = new DownloadThread(app, other);
        AppConfig.cache.put("1", running);
        // Only offer 1 has a cached thread, so cancelling offer 2 must leave that thread running.
        DownloadController.instance.cancelDownload(2);
        assertTrue(running.running);
    }

    /** The EditTexts and Buttons of a view tree, in order. */
    static void collect(View v, List<View> into) {
        // Depth-first and pre-order, so the views come out in layout order.
        if (v instanceof EditText || v instanceof Button) into.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), into);
        }
    }

    /** All the text a view tree shows. */
    static String texts(View v) {
        // A TextView, including Button and EditText, ends the recursion, and its text is followed
        // by a newline.
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
