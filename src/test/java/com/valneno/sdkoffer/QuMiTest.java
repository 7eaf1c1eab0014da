/*
 * Drives the qumi offer wall and its pop-up ad under Robolectric against the servers StandIns
 * starts. It checks what reaches the screen, the notifier and the QumiSite ledger. Each test gets
 * a fresh host activity from setUp. connect sets the device id and blocks until the SDK's query
 * flag is up. The polling await idles the main looper between checks, so SDK callbacks posted
 * there run while a test waits. Notifier results land in heard in arrival order, and tests compare
 * that list as one string.
 */
package com.valneno.sdkoffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import backend.QumiSite;
import backend.StandIns;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

/** The qumi wall as the app drives it (QuMiOfConnect, QuMiConnect), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuMiTest {
	Activity activity;
	/**
	 * One entry per notifier callback; tests await its size and compare its toString, so order
	 * matters. JUnit makes a new instance per test, so it starts empty each time.
	 */
	final List<String> heard = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		StandIns.startOnce();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	void connect(String device) throws Exception {
		// Each test sets its own ANDROID_ID, so server balances such as dev-points and dev-spend
		// stay apart.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, device);
		// QuMiServer.connected is static and outlives a single test, so it is cleared before
		// connecting again.
		QuMiServer.connected = false;
		QuMiOfConnect.ConnectQuMi(activity, "", "");
		// Blocks until queryflg reports true, or fails after await's 15 seconds.
		await(() -> QuMiOfConnect.queryflg());
	}

	static void await(Callable<Boolean> done) throws Exception {
		// Polls every 20 ms until done returns true; the time limit is checked before each idle,
		// so a stuck wait fails with "timed out" rather than hanging.
		for (long end = System.currentTimeMillis() + 15000; !done.call(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Robolectric's main looper does not run by itself, so anything the SDK posted there
			// runs only here.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Success is recorded as "points N" and failure as "failed MESSAGE", the exact strings the
	 * assertions match.
	 */
	final QuMiNotifier notifier = new QuMiNotifier() {
		public void getUpdatePoints(int points) {
			heard.add("points " + points);
		}

		public void getUpdatePointsFailed(String error) {
			heard.add("failed " + error);
		}
	};

	@Test
	public void showOffersOpensTheWallPage() throws Exception {
		connect("dev-wall");
		// showOffers(null) starts QuMiActivity through the application; building that intent into
		// an activity lets the test read the URL its WebView loaded.
		QuMiOfConnect.getQumiConnectInstance().showOffers(null);
		Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(QuMiActivity.class.getName(), started.getComponent().getClassName());
		QuMiActivity wall = Robolectric.buildActivity(QuMiActivity.class, started).setup().get();
		String url = shadowOf(wall.webView).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://cut.adserver.example/api/sdk/offers?"));
		// Fetches the loaded page itself to check that it lists both of the server's offers.
		String page = UrlReader.connectToURL(url, "");
		assertTrue(page, page.contains("Photo Box") && page.contains("Step Counter"));
	}

	@Test
	public void aWallMadeByItsConstructorOpensTheWallPage() throws Exception {
		// A wall made with new, without connect, must still start QuMiActivity.
		new QuMiOfConnect(activity, "", "").showOffers(null);
		Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(QuMiActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void showpointsReportsTheBalance() throws Exception {
		connect("dev-points");
		// The server credits 70 first, so both the notifier and the no-argument showpoints must
		// report exactly 70.
		QumiSite.award("dev-points", 70);
		QuMiOfConnect.getQumiConnectInstance().showpoints(notifier);
		await(() -> !heard.isEmpty());
		assertEquals("[points 70]", heard.toString());
		assertEquals(70, QuMiOfConnect.getQumiConnectInstance().showpoints());
	}

	@Test
	public void spendPointsSpendsUntilTheBalanceRunsOut() throws Exception {
		connect("dev-spend");
		QumiSite.award("dev-spend", 50);
		// Balance 50: the first spend of 30 leaves 20. The second asks 30 of 20 and fails with
		// "not enough points", leaving the server at 20.
		QuMiOfConnect.getQumiConnectInstance().spendPoints(notifier, 30);
		await(() -> heard.size() == 1);
		QuMiOfConnect.getQumiConnectInstance().spendPoints(notifier, 30);
		await(() -> heard.size() == 2);
		assertEquals("[points 20, failed not enough points]", heard.toString());
		assertEquals(20, QumiSite.balance("dev-spend"));
	}

	@Test
	public void popUpAdShowsAndDownloadsItsApp() throws Exception {
		QuMiConnect.ConnectQuMi(activity, "app", "sec");
		QuMiConnect pop = QuMiConnect.getQumiConnectInstance();
		pop.initPopAd(activity);
		// initPopAd fetches the ad picture into the qumi folder under savePath; the ad is shown
		// only once ad2001.png exists.
		final File picture = new File(PopAdHelper.savePath(activity) + "/qumi/ad2001.png");
		await(() -> picture.exists());
		// After the reset, getLatestDialog can only return the dialog opened by the show that
		// follows.
		ShadowDialog.reset();
		pop.showPopUpAd(activity);
		assertTrue(ShadowDialog.getLatestDialog() instanceof PopUpAdDialog && ShadowDialog.getLatestDialog().isShowing());
		// The server records the display asynchronously, so the test waits for its log line.
		await(() -> QumiSite.stats().contains("displayed 2001"));
		View ad = ShadowDialog.getLatestDialog().findViewById(0x6aaa252d);
		// The click downloads Photo Box.apk, records the click and closes the dialog, each awaited
		// or checked below.
		ad.performClick();
		final File apk = new File(PopAdHelper.savePath(activity) + "/Photo Box.apk");
		await(() -> apk.exists());
		await(() -> QumiSite.stats().contains("clicked 2001"));
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		// shown again once downloaded, the same ad opens the installer on the APK
		await(() -> installer() != null);
		// Zeroes the stored "previous" value so the next show presents ad 2001 again, as the
		// expected installer intent for Photo Box.apk requires.
		new PopAdPrefs(activity, "qupoptu").putInt("previous", 0);
		pop.showPopUpAd(activity);
		ShadowDialog.getLatestDialog().findViewById(0x6aaa252d).performClick();
		// installer() consumed the earlier installer intent, so this one comes from the second
		// click.
		assertEquals(Uri.fromFile(apk), installer().getData());
	}

	@Test
	public void popUpAdWithNoAdsShowsNothingAndWithEveryAppInstalledShowsTheFirst() throws Exception {
		QuMiConnect.ConnectQuMi(activity, "app", "sec");
		QuMiConnect pop = QuMiConnect.getQumiConnectInstance();
		ShadowDialog.reset();
		// the list kept from a server that had no ads
		new PopAdPrefs(activity, "qupoptuarray").putValue("previousarr", "[]");
		pop.showPopUpAd(activity);
		assertNull(ShadowDialog.getLatestDialog());
		// Installs the packages of both offered apps.
		for (String pkg : new String[] {"com.example.photobox", "com.example.stepcounter"}) {
			PackageInfo app = new PackageInfo();
			app.packageName = pkg;
			shadowOf(activity.getPackageManager()).installPackage(app);
		}
		// every ad's app installed: the ads are shown all the same, from the first
		pop.initPopAd(activity);
		final File picture = new File(PopAdHelper.savePath(activity) + "/qumi/ad2001.png");
		await(() -> picture.exists());
		pop.showPopUpAd(activity);
		assertTrue(ShadowDialog.getLatestDialog() instanceof PopUpAdDialog && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aPictureThatDoesNotDecodeIsNotCached() throws Exception {
		// Disallowing invalid image data makes Robolectric's BitmapFactory fail on bytes that are
		// not an image, which this test relies on.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		QuMiConnect.ConnectQuMi(activity, "app", "sec");
		// a picture address answered with something else (here an APK)
		QuMiConnect.getQumiConnectInstance().getbitmap("http://cut.adserver.example/apk/2002.apk");
		// After the failed decode, no file named after the address may appear in the qumi folder.
		assertFalse(new File(PopAdHelper.savePath(activity) + "/qumi/2002.apk").exists());
	}

	Intent installer() {
		// Takes started intents one by one until one has the APK MIME type. Intents before it are
		// dropped, and null means none was started yet.
		for (Intent i; (i = shadowOf(activity.getApplication()).getNextStartedActivity()) != null;) {
			if ("application/vnd.android.package-archive".equals(i.getType())) return i;
		}
		return null;
	}
}
