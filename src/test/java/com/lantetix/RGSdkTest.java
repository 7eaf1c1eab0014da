package com.lantetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import backend.LantetixSite;
import backend.StandIns;

import com.lantetix.crash.CrashHandler;
import com.lantetix.download.RGDownloadItem;
import com.lantetix.download.RGDownloadService;
import com.lantetix.image.ContextInit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The wall's jobs as the app calls them (com.lantetix.RGSdk), against the stand-in LantetixSite. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RGSdkTest {
	static final String APP_ID = "YOUR_RG_APP_ID";
	static final String HOST = "http://ader.lantetix.example";
	Application app;
	/**
	 * A new recorder for each test, so values from earlier callbacks never carry over.
	 */
	Calls calls = new Calls();
	ActivityController<RGActivity> wallController;

	/**
	 * Turns each listener callback into a short string or flag for the tests to compare. The
	 * fields are volatile so the polling loop sees writes made by callbacks on other threads.
	 */
	static final class Calls implements RGListener {
		volatile String query, spend, failed;
		volatile boolean loaded, closed;

		public void RGCloseActionCallback() { closed = true; }
		public void RGLoadFailedCallback(int code, String message) { failed = code + " " + message; }
		public void RGLoadSuccessCallback() { loaded = true; }
		public void RGQueryCallback(boolean ok, long points, String message) { query = ok + " " + points + " " + message; }
		public void RGSpendCallback(boolean ok, String message) { spend = ok + " " + message; }
	}

	@BeforeClass
	public static void server() throws Exception {
		StandIns.startOnce();
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
				"android.permission.ACCESS_WIFI_STATE", "android.permission.READ_PHONE_STATE",
				"android.permission.WRITE_EXTERNAL_STORAGE");
		RGSdk.init(app, APP_ID, BooleanFlags.DISABLED.booleanValue());
		RGSdk.getInstance().setListener(calls);
	}

	@After
	public void tearDown() {
		// Guarded because the instance can be null after an init call that refused its id.
		if (RGSdk.getInstance() != null) RGSdk.getInstance().release();
		// the JVM, unlike Android, has no default handler for the crash handler to hand back
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/**
	 * Polls up to 200 times with 50 ms sleeps, about ten seconds. Each round idles the main looper
	 * so posted callbacks run, and a final idle and assert fail the test with "timed out" if the
	 * condition never held.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", done.getAsBoolean());
	}

	String uuid2() {
		return (String) ContextInit.getInstance(app).getParams().get("uuid2");
	}

	/**
	 * Looks only at messages from index from onward, so reports left over from earlier steps or
	 * tests cannot satisfy the check.
	 */
	static boolean receivedSince(int from, String prefix) {
		List<String> all = LantetixSite.received();
		for (String s : all.subList(from, all.size())) {
			if (s.startsWith(prefix)) return true;
		}
		return false;
	}

	@Test
	public void initRefusesAnEmptyIdThenInstallsCrashHandlerAndSendsReports() throws Exception {
		// Releases the instance from setUp so init can be tried again from nothing.
		RGSdk.getInstance().release();
		RGSdk.init(app, "", false);
		// An empty app id is refused, and no instance is created.
		assertNull(RGSdk.getInstance());
		String id = "YOUR_RG_APP_ID_2";
		RGSdk.init(app, id, false);
		assertNotNull(RGSdk.getInstance());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		// Waits until three info reports for this id have reached the server, then requires them
		// in the order type 1, type 3, type 2.
		waitFor(() -> infoTypes(id).length() == 3);
		assertEquals("132", infoTypes(id));
	}

	/** The types of the info reports of app id the server got, in order. */
	static String infoTypes(String id) {
		// Keeps the character after the "info " prefix, index 5, of each report for this id. The
		// pattern requires ',' or '}' after the id, so asking for YOUR_RG_APP_ID does not also
		// count reports for YOUR_RG_APP_ID_2.
		String order = "";
		for (String s : LantetixSite.received()) {
			if (s.startsWith("info ") && s.matches("(?s).*app_id=" + id + "[,}].*")) order += s.charAt(5);
		}
		return order;
	}

	@Test
	public void queryPointsReportsTheBalance() throws Exception {
		// Adds 25 points for this device, and takes them away again at the end so the shared
		// server's balance is back to where it was.
		LantetixSite.addPoints(APP_ID, uuid2(), 25);
		RGSdk.getInstance().queryPoints();
		waitFor(() -> calls.query != null);
		assertEquals("true 25 查询成功", calls.query);
		LantetixSite.addPoints(APP_ID, uuid2(), -25);
	}

	@Test
	public void consumePointsTakesTheBalanceAndFailsWhenNoneIsLeft() throws Exception {
		// The first consume takes the whole balance of 40 points and succeeds. The second finds
		// nothing left and reports failure through the same callback.
		LantetixSite.addPoints(APP_ID, uuid2(), 40);
		RGSdk.getInstance().consumePoints();
		waitFor(() -> calls.spend != null);
		assertEquals("true 消费成功", calls.spend);
		// Cleared so the second waitFor waits for a new callback and not the first result.
		calls.spend = null;
		RGSdk.getInstance().consumePoints();
		waitFor(() -> calls.spend != null);
		assertEquals("false 消费失败", calls.spend);
	}

	/** Opens the wall as the app does and waits until its config has loaded the ad script page. */
	RGActivity openWall() throws Exception {
		// The activity is built from the captured start intent because Robolectric records
		// startActivity and does not launch anything.
		RGSdk.getInstance().openPointsWall();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(RGActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(APP_ID, started.getStringExtra("appid"));
		wallController = Robolectric.buildActivity(RGActivity.class, started).setup();
		RGActivity wall = wallController.get();
		// adLoading becomes true once the wall's config has started loading the ad page. The
		// page-load tests depend on that state.
		waitFor(() -> wall.adLoader.adLoading);
		return wall;
	}

	static void amsg(RGActivity wall, String request) {
		WebView content = wall.adLoader.adWebView.getContentWebView();
		assertTrue(shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, "amsg://ad/" + request));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void openPointsWallLoadsTheAdPageAndItsRequestsReachTheirHandlers() throws Exception {
		RGActivity wall = openWall();
		int from = LantetixSite.received().size();
		String page = HOST + "/ad/page?app_id=" + APP_ID;
		// The page URL is encoded so its own query string stays inside the url parameter and the
		// SDK loads it unchanged.
		amsg(wall, "loadAd?url=" + URLEncoder.encode(page, "UTF-8"));
		assertEquals(page, shadowOf(wall.adLoader.adWebView.getContentWebView()).getLastLoadedUrl());
		// An adload notify with stage=loaded reaches RGLoadSuccessCallback.
		amsg(wall, "notify?nt=adload&stage=loaded&ssnId=s9");
		assertTrue(calls.loaded);
		amsg(wall, "pageComplete"); // an event with no query part
		waitFor(() -> receivedSince(from, "exposed"));
		amsg(wall, "reportClick?appid=1002");
		// appid=1002 from the request must come back as ad_id=1002 in the click report.
		waitFor(() -> receivedSince(from, "clicked: {") && LantetixSite.received().toString().contains("ad_id=1002"));
		// Destroying the activity alone fires RGCloseActionCallback.
		wallController.pause().stop().destroy();
		assertTrue(calls.closed);
	}

	@Test
	public void pullingTheLoadedPageDownReloadsIt() throws Exception {
		RGActivity wall = openWall();
		amsg(wall, "notify?nt=adload&stage=loaded&ssnId=s9");
		// The loaded notify clears adLoading, which the pull-to-reload check below depends on.
		assertFalse(wall.adLoader.adLoading);
		// Press at y=10, drag to 400 and release there. This pull moves webContainer to status 4
		// and starts a reload, and the next loaded notify brings it back to status 1.
		int[] ys = {10, 200, 400, 400};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++) {
			wall.webContainer.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], 100, ys[i], 0));
		}
		assertEquals(4, wall.webContainer.status);
		assertTrue(wall.adLoader.adLoading);
		amsg(wall, "notify?nt=adload&stage=loaded&ssnId=s10");
		assertEquals(1, wall.webContainer.status);
	}

	@Test
	public void aDownloadBroadcastsItsResultsToThePageAndTheInstallIsReported() throws Exception {
		// Clears the report manager's singleton so it takes this test's application and not one
		// kept from an earlier test.
		java.lang.reflect.Field manager = com.lantetix.download.AdReportManager.class.getDeclaredField("instance");
		manager.setAccessible(true);
		manager.set(null, null); // it keeps the first context it is given
		RGActivity wall = openWall();
		int from = LantetixSite.received().size();
		String apk = HOST + "/apk/1001.apk";
		// openStore starts the download service instead of leaving the page. The service is then
		// built and started by hand, since Robolectric only records startService.
		amsg(wall, "openStore?appid=1001&packageId=com.example.notes&packageName=Notes&ssnId=s1"
				+ "&preClickResult=2.2.3&url=" + URLEncoder.encode(apk, "UTF-8"));
		Intent service = shadowOf(app).getNextStartedService();
		Robolectric.buildService(RGDownloadService.class, service).create().startCommand(0, 1);
		WebView content = wall.adLoader.adWebView.getContentWebView();
		// The download result goes back to the page as a loaded URL containing DownloadComplete,
		// and after that the SDK starts the installer with the APK MIME type.
		waitFor(() -> String.valueOf(shadowOf(content).getLastLoadedUrl()).contains("DownloadComplete"));
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());

		// A PACKAGE_ADDED broadcast for the downloaded package tells the page InstallComplete for
		// ad 1001 and sends a setup report to the server.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
		waitFor(() -> String.valueOf(shadowOf(content).getLastLoadedUrl()).contains("InstallComplete','1001'"));
		waitFor(() -> receivedSince(from, "setup"));
	}

	@Test
	public void pageFailuresShowTheErrorViewWithTheirCodes() throws Exception {
		RGActivity wall = openWall();
		// A getadfail notify with reason=empty reaches RGLoadFailedCallback with code 7.
		amsg(wall, "notify?nt=getadfail&reason=empty");
		assertEquals("7 获取为空", calls.failed);
		// The check WebView is private, so reflection is used to reach it and call its adCheckJs
		// interface's checkJs(false), as the page's script would. That failure is reported with
		// code 14 and shows the error view.
		java.lang.reflect.Field f = wall.adLoader.adWebView.getClass().getDeclaredField("adCheckWebView");
		f.setAccessible(true);
		Object adCheckJs = shadowOf((WebView) f.get(wall.adLoader.adWebView)).getJavascriptInterface("adCheckJs");
		java.lang.reflect.Method checkJs = adCheckJs.getClass().getMethod("checkJs", boolean.class);
		checkJs.setAccessible(true);
		checkJs.invoke(adCheckJs, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("14 拉取失败", calls.failed);
		assertEquals(View.VISIBLE, wall.adLoader.adWebView.errorView.getVisibility());
	}
}
