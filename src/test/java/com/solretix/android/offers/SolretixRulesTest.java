package com.solretix.android.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The rules the wall's jobs rest on: its store, its preferences, paging of the list, the icon cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SolretixRulesTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		OfferStore.helper = null;
		OffersActivity.offers.clear();
		OffersActivity.offerAdapter = null;
		LocationHelper.locating = false;
		LocationHelper.locationClient = null;
	}

	static Offer offer(String id, String pkg, int rank, int status) {
		Offer o = new Offer();
		o.setSource(id);
		o.setName("app " + id);
		o.setPackageName(pkg);
		o.setRank(rank);
		o.setStatus(status);
		o.setRewardAmount("5");
		o.setDownloadUrl("0");
		return o;
	}

	@Test
	public void listedOffersKeepTheirStatusAndOldOnesArePurged() {
		OfferStore.init(app);
		Set<String> tables = new HashSet<String>();
		Cursor c = OfferStore.helper.getReadableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[] { "table" });
		while (c.moveToNext()) tables.add(c.getString(0));
		c.close();
		assertTrue(tables.containsAll(Arrays.asList("AdInfoMore", "push", "AdInfoUnUpload", "sign_in_table", "tabel_package")));

		OfferStore.saveOffers(app, new ArrayList<Offer>(Arrays.asList(offer("1", "p.one", 0, 0), offer("2", "p.two", 0, 0))));
		OfferStore.updateStatus(app, "1", "DOWNLOADED");
		Offer renamed = offer("1", "p.one", 0, 0);
		renamed.setName("renamed");
		OfferStore.saveOffers(app, new ArrayList<Offer>(Arrays.asList(renamed)));
		Offer found = OfferStore.findOffer(app, "p.one");
		assertEquals("1", found.getSource());
		assertEquals("renamed", found.getName());
		assertEquals("DOWNLOADED", found.getPrice());
		assertNull(OfferStore.findOffer(app, "p.none"));

		OfferStore.purgeOutdated(app, AppUtils.getCurrentDate(app));
		assertNotNull(OfferStore.findOffer(app, "p.two"));
		OfferStore.purgeOutdated(app, "9999-12-31");
		assertNull(OfferStore.findOffer(app, "p.two"));
		assertNotNull("a downloaded offer waits for its install", OfferStore.findOffer(app, "p.one"));
	}

	@Test
	public void signInRecordsCountDownAndFinishedOnesGo() {
		OfferStore.addOffer(app, offer("7", "p.seven", 3, 0));
		OfferStore.addOffer(app, offer("8", "p.eight", 1, 1));
		assertEquals(2, OfferStore.loadOffers(app).size());
		List<Offer> open = OfferStore.getSignInOffers(app);
		assertEquals(1, open.size());
		assertEquals("7", open.get(0).getSource());

		Offer seven = open.get(0);
		seven.setStatus(2);
		long before = System.currentTimeMillis();
		OfferStore.saveOffer(app, seven);
		Offer saved = OfferStore.getSignInOffers(app).get(0);
		assertEquals(2, saved.getStatus());
		assertTrue(saved.getTimestamp() >= before);

		OfferStore.updateSignInOffers(app, AppUtils.getCurrentDate(app));
		assertEquals("finished today: kept for today's check", 2, OfferStore.loadOffers(app).size());
		OfferStore.updateSignInOffers(app, "9999-12-31");
		assertEquals(1, OfferStore.loadOffers(app).size());
		OfferStore.removeOffer(app, "7");
		assertTrue(OfferStore.loadOffers(app).isEmpty());
	}

	@Test
	public void rewardedOffersWaitForUploadUntilCleared() {
		OfferStore.saveOffers(app, new ArrayList<Offer>(Arrays.asList(offer("3", "p.three", 0, 0))));
		OfferStore.saveOfferId(app, "3");
		OfferStore.saveOfferId(app, "unknown");
		List<ParamHolder> pending = OfferStore.getPendingUploads(app);
		assertEquals(2, pending.size());
		assertEquals("3", pending.get(0).adId);
		assertEquals("app 3", pending.get(0).appName);
		assertEquals("p.three", pending.get(0).packageName);
		assertEquals("unknown", pending.get(1).adId);
		OfferStore.clearTable(app, "tabel_package");
		assertTrue(OfferStore.getPendingUploads(app).isEmpty());
	}

	@Test
	public void installedOffersSortAfterTheOthersHoweverTheirStatusWasRead() {
		OfferStore.saveOffers(app, new ArrayList<Offer>(Arrays.asList(offer("1", "p.one", 0, 0), offer("2", "p.two", 0, 0))));
		OfferStore.updateStatus(app, "1", "INSTALLED");
		OfferStore.updateStatus(app, "2", "INSTALLED");
		Offer one = OfferStore.findOffer(app, "p.one");
		Offer downloaded = offer("3", "p.three", 0, 0);
		downloaded.setPrice("DOWNLOADED");
		assertEquals(0, one.compareTo(OfferStore.findOffer(app, "p.two")));
		assertEquals(0, downloaded.compareTo(offer("4", "p.four", 0, 0)));
		assertEquals(1, one.compareTo(downloaded));
		assertEquals(-1, downloaded.compareTo(one));
	}

	@Test
	public void locationIsStoredUnderOneKeyAndReusedTheSameDay() {
		LocationHelper.context = app;
		new LocationReceiver().a("{\"content\":{\"point\":{\"x\":\"116.40\",\"y\":\"39.90\"},"
				+ "\"addr\":{\"province\":\"北京\",\"city\":\"北京\",\"street\":\"长安街\"}}}");
		assertEquals("39.90,116.40#北京,北京,长安街", LocationCache.getLocation(app));
		assertEquals(AppUtils.getCurrentDate(app), AppUtils.getPreference(app, "location", "locationdateNew"));

		LocationHelper.startLocation(app);
		assertFalse("no new lookup on the same day", LocationHelper.locating);
		AppUtils.putPreference(app, "location", "locationdateNew", "2000-01-01");
		LocationHelper.startLocation(app);
		assertTrue(LocationHelper.locating);
	}

	private OffersActivity offlineWall() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		return Robolectric.buildActivity(OffersActivity.class).setup().get();
	}

	@Test
	public void pagesAddOnlyNewUninstalledOffersUntilTheEnd() {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "p.installed";
		shadowOf(app.getPackageManager()).installPackage(installed);
		OffersActivity wall = offlineWall();
		assertEquals(View.VISIBLE, OffersActivity.errorLayout.getVisibility());
		assertEquals("无网络，请连接后重试", OffersActivity.errorText.getText().toString());

		wall.onResult(new ArrayList<Offer>(Arrays.asList(offer("1", "p.one", 0, 0), offer("2", "p.two", 0, 0))), true, 1, "");
		assertEquals(View.GONE, OffersActivity.errorLayout.getVisibility());
		assertEquals(2, OffersActivity.offerAdapter.getCount());
		assertEquals(1, wall.pageCursor);
		assertNotNull(OfferStore.findOffer(app, "p.two"));

		wall.onResult(new ArrayList<Offer>(Arrays.asList(offer("2", "p.two", 0, 0), offer("4", "p.installed", 0, 0),
				offer("5", "p.five", 0, 0))), true, -1, "");
		assertEquals(3, OffersActivity.offerAdapter.getCount());
		assertEquals("5", OffersActivity.offerAdapter.getOffer(2).getSource());
		ListView list = (ListView) wall.getWindow().getDecorView().findViewWithTag("solretix_adListView");
		View footer = list.getAdapter().getView(3, null, list);
		assertEquals("已到达末尾", ((TextView) footer.findViewWithTag("solretix_footview_TextView")).getText().toString());

		Dialog before = ShadowDialog.getLatestDialog();
		wall.onItemClick(list, footer, 3, 3);
		assertSame("the footer opens no detail", before, ShadowDialog.getLatestDialog());
		// a row the wall's adapter has not drawn itself still finds its holder
		wall.onItemClick(list, new OfferListAdapter(wall, OffersActivity.offers).getView(0, null, list), 0, 0);
		assertTrue(wall.detailDialog.isShowing());
		View detail = wall.detailDialog.findViewById(android.R.id.content);
		assertEquals("app 1", ((TextView) detail.findViewWithTag("dialog_appname")).getText().toString());
		detail.findViewWithTag("dialog_downLoad").performClick();
		assertFalse(wall.detailDialog.isShowing());
		assertEquals("未检测到网络，请连接后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyFirstPageSaysEverythingIsInstalled() {
		OffersActivity wall = offlineWall();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		wall.onResult(new ArrayList<Offer>(), true, -1, "");
		assertEquals(View.VISIBLE, OffersActivity.errorLayout.getVisibility());
		assertTrue(OffersActivity.errorText.getText().toString().contains("应用都被您安装完了"));
	}

	@Test
	public void downloadedIconsAreCachedWhereTheListLooks() throws Exception {
		InputStream in = app.getAssets().open("winads/offers/solretix_offers_icon.png");
		final byte[] png = new byte[in.available()];
		assertEquals(png.length, in.read(png));
		in.close();
		HttpServer icons = HttpServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), 0), 0);
		icons.createContext("/", ex -> {
			ex.sendResponseHeaders(200, png.length);
			OutputStream out = ex.getResponseBody();
			out.write(png);
			out.close();
		});
		icons.start();
		try {
			String url = "http://" + System.getProperty("stub.ip", "127.0.0.1") + ":" + icons.getAddress().getPort() + "/i/appicon.png";
			File cached = AppUtils.getCacheFile("appicon.ddle");
			cached.delete();
			ImageView view = new ImageView(app);
			OfferListAdapter.loadIcon(url, view, app);
			SolretixJobsTest.await(() -> cached.exists(), 10000);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(png.length, cached.length());

			// an address whose last segment has no dot is cached, and found, under that segment
			String bare = url.replace("appicon.png", "bareicon");
			File bareCached = AppUtils.getCacheFile("bareicon.ddle");
			bareCached.delete();
			OfferListAdapter.loadIcon(bare, new ImageView(app), app);
			SolretixJobsTest.await(() -> bareCached.exists(), 10000);
			Offer signIn = offer("6", "p.six", 3, 0);
			signIn.setIconUrl(bare);
			View row = new SignInAdapter(app, new ArrayList<Offer>(Arrays.asList(signIn))).getView(0, null, new ListView(app));
			assertNotSame(ImageLoadTask.loadIcon(app), ((ImageView) row.findViewWithTag("offer_adIcon_ImageView")).getDrawable());
		} finally {
			icons.stop(0);
		}
	}
}
