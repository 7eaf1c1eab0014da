package cn.domob.offer.wall.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import backend.DomobSite;
import backend.StandIns;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The duomeng wall as the app drives it (OfferWall), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DomobWallTest {
	Activity activity;
	/**
	 * Filled from listener callbacks and compared as a whole list, so the order of entries
	 * matters.
	 */
	final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		StandIns.startOnce();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Gives the device a fixed ANDROID_ID for the code under test to read.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-domob");
	}

	/**
	 * Polls every 20 ms for up to 15 seconds and idles the main looper between checks, so
	 * callbacks posted to it run. Once the deadline passes it fails with "timed out".
	 */
	static void await(Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; !done.call(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Implements all five listener types, so one instance fits any setter. onConsumeSuccess and
	 * onList record nothing, so only the failures of those requests appear in events.
	 */
	class Events implements OfferWallShowListener, PointsChangeListener, OrderListener, ConsumeListener, ListListener {
		public void onPointsChanged(int point, int consumed) {
			events.add("points " + point + "/" + consumed);
		}

		public void onOrderResult(int point, int consumed, OrderResult result) {
			events.add(result + " " + point + "/" + consumed);
		}

		@Override
		public void onWallPresented(WallView view) {
			events.add("presented");
		}

		@Override
		public void onWallDismissed() {
			events.add("dismissed");
		}

		public void onConsumeFailed() {
			events.add("consume failed");
		}

		public void onConsumeSuccess(ConsumeResponse consume) {
		}

		public void onList(OfferResponse offers) {
		}

		public void onError(ErrorResponse error) {
			events.add("list failed");
		}
	}

	/**
	 * Resets ShadowDialog so the latest-dialog check can only see this wall's dialog. It then
	 * waits until that dialog is showing and returns the controller's WallView.
	 */
	WallView showWall(OfferWall wall) throws Exception {
		ShadowDialog.reset();
		wall.setShowListener(new Events());
		wall.showWall();
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return wall.controller.view;
	}

	/** The page's links reach the view the way the web view hands them on. */
	static void click(WallView view, String url) {
		// Calls the web view client's shouldOverrideUrlLoading on the test thread. Any work the
		// handler posts still needs an idle or await before its effects show.
		shadowOf((WebView) view.webView).getWebViewClient().shouldOverrideUrlLoading(view.webView, url);
	}

	static String lastJs(WallView view) {
		// The last loadUrl argument is either the template page or a javascript: reply, so the
		// tests read the wall's JS answers from here. Null becomes "" so that startsWith checks
		// never throw.
		String url = shadowOf((WebView) view.webView).getLastLoadedUrl();
		return url == null ? "" : url;
	}

	@Test
	public void showWallListsTheServersOffersInTheTemplate() throws Exception {
		OfferWall wall = new OfferWall(activity, "", "user-show");
		final WallView view = showWall(wall);
		// The first load is the bundled template page. initTemplate then makes the wall answer
		// through javascript:initTemplateCallback with the offer data as JSON.
		assertEquals("file:///android_asset/index.html", lastJs(view));
		click(view, "domob://initTemplate?callback=initTemplateCallback");
		await(() -> lastJs(view).startsWith("javascript:initTemplateCallback("));
		String js = lastJs(view);
		for (String name : new String[] {"Notes Plus", "Weather Now", "Word Quiz"}) {
			assertTrue(js, js.contains(name));
		}
		assertTrue(js.contains("\"installed\":false"));
		assertTrue(events.contains("presented"));
		// The wall_present report arrives asynchronously, so it is awaited instead of asserted at
		// once.
		await(() -> DomobSite.reports().contains("wall_present"));
	}

	@Test
	public void queryPointsReportsEarnedAndConsumed() throws Exception {
		// The listener format is point/consumed, so "[points 150/0]" means 150 earned and 0
		// consumed.
		DomobSite.award("user-query", 150);
		OfferWall wall = new OfferWall(activity, "", "user-query");
		wall.setPointsListener(new Events());
		wall.queryPoints();
		await(() -> !events.isEmpty());
		assertEquals("[points 150/0]", events.toString());
	}

	@Test
	public void placeOrderSucceedsThenRunsOutThenRefusesARepeat() throws Exception {
		DomobSite.award("user-order", 100);
		OfferWall wall = new OfferWall(activity, "", "user-order");
		wall.setOrderListener(new Events());
		// Trace with 100 points: the first order of 60 succeeds, so consumed becomes 60. The
		// second order would need 120, so it answers OUT_OF_POINT and the totals stay the same.
		// The hand-built order of 10 with orid 42 raises consumed to 70. Sending orid 42 again is
		// refused as ORDER_REPEAT without consuming, and DomobSite confirms 70.
		wall.placeOrder(60);
		await(() -> events.size() == 1);
		wall.placeOrder(60);
		await(() -> events.size() == 2);
		// the same order id sent twice
		HashMap<String, String> order = new HashMap<String, String>();
		order.put("cpt", "10");
		order.put("orid", "42");
		for (int i = 0; i < 2; i++) {
			// Skips placeOrder so that the same fixed orid can be sent twice. ConsumeCallback
			// routes each reply to the wall's controller and from there to the order listener.
			new OfferWallClient(activity).requestConsume(new ConsumeCallback(wall.controller), order);
			// Copied into a final local because the lambda cannot capture the loop variable i,
			// which changes.
			final int n = 3 + i;
			await(() -> events.size() == n);
		}
		assertEquals("[SUCCEED 100/60, OUT_OF_POINT 100/60, SUCCEED 100/70, ORDER_REPEAT 100/70]", events.toString());
		assertEquals(70, DomobSite.points("user-order")[1]);
	}

	@Test
	public void wallLinksReachTheirHandlers() throws Exception {
		OfferWall wall = new OfferWall(activity, "", "user-links");
		final WallView view = showWall(wall);
		// Kept so the in-app browser dialog can be told apart from it, and so the test can check
		// it stays open.
		Dialog wallDialog = ShadowDialog.getLatestDialog();
		click(view, "domob://initTemplate?callback=initTemplateCallback");
		await(() -> lastJs(view).startsWith("javascript:initTemplateCallback("));
		// launch of an app that isn't there; in-app browser, closed again
		click(view, "domob://launch?id=1001&pkg=com.example.notesplus");
		// Launching a package that is not installed is reported as la_failed.
		await(() -> DomobSite.reports().contains("la_failed"));
		click(view, "domob://inapp?id=1001&url=http%3A%2F%2Fr.ow.offerwall.example%2Fapk%2F1001.apk");
		// A dialog other than the wall's means the in-app browser opened on top of it.
		Dialog browser = ShadowDialog.getLatestDialog();
		assertTrue(browser != wallDialog && browser.isShowing());
		browser.dismiss();
		await(() -> DomobSite.reports().contains("close_lp"));
		// download: the APK is fetched and the offer remembered as done
		click(view, "domob://download?id=1002&url=" + "http%3A%2F%2Fr.ow.offerwall.example%2Fapk%2F1002.apk"
				+ "&pkg=com.example.weathernow&name=Weather%20Now");
		// The finished download shows up as offer id 1002 appearing in the "idpkg" preferences,
		// with the APK under files/domob_download.
		await(() -> activity.getSharedPreferences("idpkg", 0).contains("1002"));
		assertTrue(new File(activity.getFilesDir(), "domob_download/1002.apk").exists());
		// complaint form: the done offer is offered, the complaint reaches the server
		click(view, "domob://initAppeal?callback=appealCallback");
		shadowOf(Looper.getMainLooper()).idle();
		// One idle is enough for the appeal reply, and that reply must list the downloaded offer
		// 1002.
		assertTrue(lastJs(view), lastJs(view).startsWith("javascript:appealCallback(") && lastJs(view).contains("1002"));
		click(view, "domob://appealinfo?name=Weather%20Now&id=1002&email=a%40b.example");
		await(() -> DomobSite.complaints().contains("1002:Weather Now:a@b.example"));
		// an app link without its address, or that no app here opens, leaves the wall as it is
		shadowOf(activity.getApplication()).checkActivities(true);
		click(view, "domob://outapp?id=1001");
		click(view, "domob://outapp?id=1001&url=market%3A%2F%2Fdetails%3Fid%3Dcom.example.notesplus");
		assertTrue(wallDialog.isShowing());
		// close: the dialog goes and the app hears it
		click(view, "domob://close");
		// The dismissal is posted, so the looper must run before the dialog and the listener can
		// be checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(wallDialog.isShowing());
		assertTrue(events.contains("dismissed"));
	}

	@Test
	public void aWallClosedAnyWayCanBeShownAgain() throws Exception {
		OfferWall wall = new OfferWall(activity, "", "user-again");
		showWall(wall);
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(showWall(wall));
	}

	@Test
	public void repliesThatCannotBeReadFailTheirRequests() throws Exception {
		// Controller and client are built by hand so that each response callback can be given one
		// unreadable reply.
		OfferWallController controller = new OfferWallController(activity, "", "user-unread");
		OfferWallClient client = new OfferWallClient(activity);
		client.consumeListener = new Events();
		client.listListener = new Events();
		// detailListener is a ConfigCallback, so a failed DetailCallback reaches the controller
		// rather than events. That is why only two entries are expected.
		client.detailListener = new ConfigCallback(controller);
		HashMap<String, String> order = new HashMap<String, String>();
		order.put("orid", "7");
		ShadowDialog.reset();
		// answered with the server's page for an unknown address, which holds no wall message
		for (ResponseCallback callback : new ResponseCallback[] {new ConsumeRequestCallback(client, order),
				new ListCallback(client, order), new DetailCallback(client, order)}) {
			// run is called directly rather than started, and the events are checked right after
			// it with no await.
			new HttpRequest(activity, "http://r.ow.offerwall.example/unknown", "", callback).run();
		}
		assertEquals("[consume failed, list failed]", events.toString());
		// a config request that failed shows the wall all the same, also for an error without its object
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.reset();
		// An error carrying only msg and no object must still lead the controller to show the
		// wall.
		new ConfigCallback(controller).onError(ErrorResponse.parse("{\"msg\":\"error\"}"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void configKeepsTheReportDefaultsItDoesNotName() throws Exception {
		// This is the default report address, read before any config arrives.
		String arp = WallPrefs.getArp(activity);
		assertEquals("http://rp.ow.offerwall.example/ow/sdkarp", arp);
		OfferWallController controller = new OfferWallController(activity, "", "u");
		// The config names only erp, so arp and crp keep their defaults and erp takes the new
		// address.
		new ConfigCallback(controller).onDetail(ConfigResponse.parse(
				"{\"config\":{\"orid\":\"1\",\"erp\":\"http://rp.ow.offerwall.example/ow/erp2\"}}"));
		assertEquals(arp, WallPrefs.getArp(activity));
		assertEquals("http://rp.ow.offerwall.example/ow/crp", WallPrefs.getCrp(activity));
		assertEquals("http://rp.ow.offerwall.example/ow/erp2", WallPrefs.getErp(activity));
	}
}
