package com.solretix.android.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import backend.SolretixSite;
import backend.StandIns;

import com.sun.net.httpserver.HttpServer;

import com.solretix.android.offers.parameter.ParameterListener;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The wall's jobs through OffersManager, as the app's ActXiazai and OfferWallClickListener call them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SolretixJobsTest {
	private Application app;

	@BeforeClass
	public static void servers() throws Exception {
		StandIns.startOnce();
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		OfferStore.helper = null;
		OffersActivity.offers.clear();
		OffersActivity.offerAdapter = null;
		LocationHelper.locating = false;
		LocationHelper.locationClient = null;
	}

	/** Idles the main looper until the condition holds (background work runs on real threads). */
	static void await(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	static int arrived(String what) {
		int n = 0;
		for (String r : SolretixSite.received()) {
			if (r.startsWith(what)) n++;
		}
		return n;
	}

	@Test
	public void initUploadsOnceLooksUpLocationAndQueriesScore() throws Exception {
		final int uploads = arrived("POST /adreq/a/u/upinfo.action");
		final int queries = arrived("GET /adreq/a/r/cs.action ?s=");
		OffersManager.init(app);
		assertTrue(LocationHelper.locating);
		assertEquals("1", AppUtils.getPreference(app, "AdScore", "runtimes"));
		await(() -> arrived("POST /adreq/a/u/upinfo.action") == uploads + 1
				&& arrived("GET /adreq/a/r/cs.action ?s=") > queries && !LocationHelper.locating, 10000);
		assertNull(LocationHelper.locationClient);
		// the tables are made on init
		assertTrue(OfferStore.loadOffers(app).isEmpty());

		OffersManager.init(app);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("first-run upload only once", uploads + 1, arrived("POST /adreq/a/u/upinfo.action"));
	}

	@Test
	public void setScoreUnitFallsBackToDefault() {
		OffersManager.setScoreUnit(app, "");
		assertEquals("积分", OffersManager.getScoreUnit(app));
		OffersManager.setScoreUnit(app, "金币");
		assertEquals("金币", OffersManager.getScoreUnit(app));
	}

	@Test
	public void openOffersShowsHeaderTabsAndErrorNotice() throws Exception {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		OffersManager.openOffers(caller);
		Intent started = shadowOf(caller).getNextStartedActivity();
		assertEquals(OffersActivity.class.getName(), started.getComponent().getClassName());

		final int lists = arrived("GET /adreq/a/r/sw.action ?s=");
		final OffersActivity wall = Robolectric.buildActivity(OffersActivity.class, started).setup().get();
		View content = wall.getWindow().getDecorView();
		assertEquals("赚取积分", ((TextView) content.findViewWithTag("solretix_title_TextView")).getText().toString());
		assertEquals("0", ((TextView) content.findViewWithTag("solretix_userScore_TextView")).getText().toString());
		assertEquals("我的积分", ((TextView) content.findViewWithTag("solretix_myScorelabe_TextView")).getText().toString());
		assertFalse(OffersActivity.downloadTabButton.isEnabled());
		assertTrue(OffersActivity.signInTabButton.isEnabled());

		// the list request reaches the server unencrypted-empty; its empty reply ends in the error notice
		await(() -> OffersActivity.errorLayout.getVisibility() == View.VISIBLE, 25000);
		assertTrue(arrived("GET /adreq/a/r/sw.action ?s=") > lists);
		assertEquals("点击重新加载列表", OffersActivity.errorText.getText().toString());
		assertEquals(View.VISIBLE, content.findViewWithTag("headview").getVisibility());

		OffersActivity.signInTabButton.performClick();
		assertFalse(OffersActivity.signInTabButton.isEnabled());
		assertEquals("没有可签到的软件", OffersActivity.errorText.getText().toString());

		View introduce = new View(wall);
		introduce.setTag("solretix_introduce_btn");
		wall.onClick(introduce);
		assertEquals(FeedBackInfo.class.getName(), shadowOf(wall).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedBackInfoLoadsAndEndsInItsEmptyState() throws Exception {
		final FeedBackInfo info = Robolectric.buildActivity(FeedBackInfo.class).setup().get();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.INVISIBLE, info.logoView.getVisibility());
		await(() -> info.logoView.getVisibility() == View.VISIBLE, 25000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(arrived("GET /adreq/a/r/funcInfo.action") > 0);
	}

	@Test
	public void getScoreReturnsCachedScoreAndRefreshes() throws Exception {
		AppUtils.putPreference(app, "AdScore", "score", "120");
		final int queries = arrived("GET /adreq/a/r/cs.action");
		assertEquals(120, OffersManager.getScore(app));
		await(() -> arrived("GET /adreq/a/r/cs.action") > queries, 10000);
		AppUtils.putPreference(app, "AdScore", "score", "-3");
		assertEquals(0, OffersManager.getScore(app));
	}

	static final class Spend implements ParameterListener {
		final List<Object> got = new ArrayList<Object>();

		public void setValue(int code) {
			got.add(code);
		}

		public void setValue(String name) {
			got.add(name);
		}
	}

	@Test
	public void spendPointsCallsBack() throws Exception {
		final Spend notEnough = new Spend();
		OffersManager.spendPoints(notEnough, app, 5);
		assertEquals("501005", notEnough.got.get(0));

		AppUtils.putPreference(app, "AdScore", "score", "30");
		final int spends = arrived("GET /adreq/a/u/ops.action ?s=");
		final Spend unreadable = new Spend();
		assertTrue(OffersManager.spendPoints(unreadable, app, 30));
		await(() -> !unreadable.got.isEmpty(), 10000);
		assertTrue(arrived("GET /adreq/a/u/ops.action ?s=") > spends);
		assertEquals("", unreadable.got.get(0));
		assertNull(OffersManager.pointsCallback);
	}

	@Test
	public void downloadFetchesTheOfferUnderItsNotification() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final byte[] body = new byte[3000];
		HttpServer files = HttpServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), 0), 0);
		files.createContext("/", ex -> {
			ex.sendResponseHeaders(200, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		});
		files.start();
		try {
			Activity host = Robolectric.buildActivity(Activity.class).setup().get();
			Offer game = SolretixRulesTest.offer("9", "p.game", 10, 0);
			game.setRewardType("http://" + System.getProperty("stub.ip", "127.0.0.1") + ":" + files.getAddress().getPort() + "/apk/game.apk");
			final int clicks = arrived("POST /adreq/a/u/adsc.action");
			OfferListAdapter adapter = new OfferListAdapter(host, new ArrayList<Offer>(Arrays.asList(game)));
			View row = adapter.getView(0, null, new ListView(host));
			((ItemViewHolder) row.getTag()).downloadButton.performClick();
			assertTrue(DownloadTask.isActive("9"));
			await(() -> ShadowToast.showedToast("[app 9]下载失败"), 20000);
			assertEquals("not an apk", body.length, DownloadTask.getDownloadFile("game.apk").length());
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			assertEquals(1, shadowOf(nm).getAllNotifications().size());
			assertEquals(Boolean.FALSE, DownloadTask.statusMap.get("9"));
			await(() -> arrived("POST /adreq/a/u/adsc.action") > clicks, 10000);
		} finally {
			files.stop(0);
		}
	}

	@Test
	public void installRewardToastReadsATitleEndingInItsSeparator() {
		OffersManager.setScoreUnit(app, "金币");
		PackageAddedReceiver receiver = new PackageAddedReceiver();
		PackageAddedReceiver.appContext = app;
		receiver.offer = SolretixRulesTest.offer("12", "p.twelve", 5, 0);
		receiver.offer.setTitle("恭喜您获得#");
		receiver.handler.sendEmptyMessage(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("恭喜您获得5金币!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signInRowShowsItsRewardAndDropsAnAppNoLongerThere() {
		Offer gone = SolretixRulesTest.offer("7", "p.gone", 3, 0);
		gone.setCategory("10");
		OfferStore.addOffer(app, gone);
		OffersManager.setScoreUnit(app, "金币");
		SignInAdapter adapter = new SignInAdapter(app, OfferStore.getSignInOffers(app));
		final boolean[] changed = { false };
		adapter.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				changed[0] = true;
			}
		});
		adapter.getOffer(0).setTimestamp(System.currentTimeMillis() - 24 * 3600 * 1000L);
		View row = adapter.getView(0, null, new ListView(app));
		assertEquals("10金币", ((TextView) row.findViewWithTag("offer_freeDownload_TextView")).getText().toString());
		row.findViewWithTag("offer_adDownloadBtn").performClick();
		assertEquals("app 7此应用不存在", ShadowToast.getTextOfLatestToast());
		assertTrue(OfferStore.getSignInOffers(app).isEmpty());
		assertEquals(0, adapter.getCount());
		assertTrue("the list is told", changed[0]);
	}

	@Test
	public void installAndOpenOfAListedOfferAreReported() throws Exception {
		OfferStore.saveOffers(app, new ArrayList<Offer>(Arrays.asList(SolretixRulesTest.offer("11", "p.eleven", 0, 0))));
		ComponentName main = new ComponentName("p.eleven", "p.eleven.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		ShadowConnectivityManager net = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo online = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		net.setActiveNetworkInfo(null); // no list request: the receiver is what this is about
		Robolectric.buildActivity(OffersActivity.class).setup();
		net.setActiveNetworkInfo(online);
		final int reports = arrived("POST /adreq/a/u/das.action");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:p.eleven")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("INSTALLED", OfferStore.findOffer(app, "p.eleven").getPrice());
		assertEquals("p.eleven", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		// install ("s") and open ("w") reports, each tried three times as no reply can be read
		await(() -> arrived("POST /adreq/a/u/das.action") >= reports + 6, 15000);
	}
}
