/*
 * Covers each offer-wall zone the task list opens as ActXiazai with a "qiang" extra: its title and
 * description, the wall its button opens, and how points a wall holds for the user become coins on
 * the backend under the zone's own code. Before each test a user is logged in and every wall's
 * balance is brought to 0, because those balances live in static state in this JVM. The zone's
 * controller is kept in a field so back() can pause and resume the same instance, which is when
 * the zone polls its wall again. credited waits for the backend's points, checks the single
 * history row, then waits for the toast. A wall's first poll only records the old balance under
 * its key, so points held before it are spent without a credit.
 */
package com.norrilia.wdj.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.AppBackend;
import backend.DomobSite;
import backend.DorvarexSite;
import backend.LantetixSite;
import backend.QumiSite;

import com.norrilia.wdj.adapter.MainView;
import com.norrilia.wdj.api.ApiClient;
import com.norrilia.wdj.model.AppRecord;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each offer-wall zone as the task list opens it (ActXiazai, extra qiang): its title and text, its
 * wall on the button, and the points the wall's stand-in holds for the user turned into coins on
 * the backend, under the zone's code. The first poll of a wall only records the old balance.
 */
@RunWith(RobolectricTestRunner.class)
public class ZonesTest extends ScreensTestBase {
	/**
	 * Walls key their balances differently: some by this user name (one with a "_123" suffix),
	 * others by DEVICE.
	 */
	static final String USER = "zoneuser";
	static final String DEVICE = "device";
	ActivityController<ActXiazai> zone;

	@Before
	public void setUpZones() throws Exception {
		loggedIn(USER, "secret1", "Zone");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "zone-device");
		new File(Environment.getExternalStorageDirectory(), "zyxx/ranli/xx.txt").delete();
		// the outside walls' stand-ins live in this JVM: each test starts them at 0
		com.dianle.a_2.award(USER, -com.dianle.a_2.balance(USER));
		cn.waps.AppConnect.award(DEVICE, -cn.waps.AppConnect.balance(DEVICE));
		net.youmi.android.offers.PointsManager.award(USER + "_123",
				-net.youmi.android.offers.PointsManager.balance(USER + "_123"));
		com.miji.MijiConnect.award(DEVICE, -com.miji.MijiConnect.balance(DEVICE));
		cn.immob.sdk.AdUtility.award(DEVICE, -cn.immob.sdk.AdUtility.score(DEVICE));
		// points() returns two figures; awarding their difference makes them equal, the same state
		// duomeng checks after its credit.
		DomobSite.award(USER, DomobSite.points(USER)[1] - DomobSite.points(USER)[0]);
	}

	/** Opens the zone as MainItemClickListener does, checks its title, and polls once. */
	ActXiazai open(String qiang, String title) throws Exception {
		Intent intent = new Intent(app, ActXiazai.class).putExtra("qiang", qiang);
		// The controller, not only the activity, is kept so back() and later tests can drive the
		// same instance's lifecycle.
		zone = Robolectric.buildActivity(ActXiazai.class, intent).setup();
		idle();
		ActXiazai a = zone.get();
		assertEquals(title, ((TextView) a.findViewById(R.id.txt_app)).getText().toString());
		assertTrue(((TextView) a.findViewById(R.id.vxiazai_description)).getText().toString()
				.startsWith("点击下载安装应用后"));
		return a;
	}

	/** The zone's button: opens its wall. */
	void openWall() {
		assertTrue(zone.get().findViewById(R.id.xiazai_btn).performClick());
		idle();
	}

	/** Back on the zone screen: the wall's points are read again. */
	void back() {
		// Pausing and resuming runs onResume again, which is when the zone reads its wall's
		// points.
		zone.pause().resume();
		idle();
	}

	/** The backend's history of the user as "points/code" rows, newest first. */
	List<String> credits() throws Exception {
		AppRecord q = new AppRecord();
		q.setName(USER);
		// Level 30 and flag 1 are the query settings used here; the rows come back in the
		// backend's order, newest first.
		q.setLevel(30);
		q.setFlag(1);
		JSONArray rows = new JSONObject(new ApiClient(app).queryHistory(q)).getJSONArray("rows");
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows.length(); i++) {
			out.add(rows.getJSONObject(i).getInt("jifenbian") + "/" + rows.getJSONObject(i).getInt("leixing"));
		}
		return out;
	}

	/** Waits for the credit on the backend, under the zone's code, and the app's toast of it. */
	void credited(final int points, int code) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppBackend.points(USER) == points;
			}
		});
		// Exactly one row must exist, e.g. "[40/8]" after waps credits 40 under code 8, so a
		// double credit fails here.
		assertEquals("[" + points + "/" + code + "]", credits().toString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ("恭喜您体验应用获得" + points + "金币").equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static String wallDialog() {
		return shadowOf(standin.WallDialog.last).getMessage().toString();
	}

	@Test
	public void dianle() throws Exception {
		open("点乐", "应用一区任务说明");
		com.dianle.a_2.award(USER, 30);
		openWall();
		// The wall shows the user and points it was given, yet the zone credits nothing for them
		// after back().
		assertEquals("用户 " + USER + "\n积分 30", wallDialog());
		back();
		// the code reads no points of this wall: its server credits the user it was told
		Thread.sleep(300);
		idle();
		assertEquals(0, AppBackend.points(USER));
	}

	@Test
	public void waps() throws Exception {
		open("万普", "应用二区任务说明");
		openWall();
		assertEquals("用户 device\n积分 0", wallDialog());
		cn.waps.AppConnect.award(DEVICE, 40);
		back();
		credited(40, 8);
		// After the credit the wall's balance is spent back to 0, so the same points cannot be
		// credited twice.
		assertEquals(0, cn.waps.AppConnect.balance(DEVICE));
	}

	@Test
	public void youmi() throws Exception {
		open("有米", "应用三区任务说明");
		openWall();
		assertEquals("用户 " + USER + "_123\n积分 0", wallDialog());
		net.youmi.android.offers.PointsManager.award(USER + "_123", 25);
		back();
		credited(25, 9);
	}

	@Test
	public void solretixSpendsButItsRequestsCannotBeRead() throws Exception {
		open("赢告", "应用四区任务说明");
		openWall();
		assertEquals("com.solretix.android.offers.OffersActivity",
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// the score the wall last told (its cache); the spend request is encrypted with hidden keys
		app.getSharedPreferences("AdScore", 0).edit().putString("score", "30").commit();
		// Spend requests already sent are counted first, so the wait below needs one sent by this
		// back() and not an earlier one.
		final int spends = sent(backend.SolretixSite.received(), "/adreq/a/u/ops.action");
		back();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sent(backend.SolretixSite.received(), "/adreq/a/u/ops.action") > spends;
			}
		});
		Thread.sleep(500);
		idle();
		// A spend request went out, but nothing is credited to the user.
		assertEquals(0, AppBackend.points(USER));
	}

	static int sent(List<String> received, String path) {
		int n = 0;
		for (String r : received) if (r.contains(path)) n++;
		return n;
	}

	@Test
	public void midi() throws Exception {
		open("米迪", "应用五区任务说明");
		openWall();
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(MidiShow.class.getName(), shown.getComponent().getClassName());
		MidiShow wall = Robolectric.buildActivity(MidiShow.class, shown).setup().get();
		ViewGroup content = (ViewGroup) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
		String extra = new com.norrilia.wdj.api.AccountLoader(app).getSubscriberId();
		// The label is the user name, "!@" and the subscriber id, which is empty when
		// getSubscriberId returns null.
		assertEquals("用户: " + USER + "!@" + (extra == null ? "" : extra),
				((TextView) content.getChildAt(1)).getText().toString());
		// the code reads no points of this wall: its server credits the user it was told
	}

	@Test
	public void xiaomai() throws Exception {
		open("xiaomai", "应用七区任务说明");
		// This zone starts a service when it opens; running that service's start command is what
		// lets SdkConfig.paused turn false before the wall can open.
		Intent service = shadowOf(app).getNextStartedService();
		Robolectric.buildService(com.valvibex.xiaomai.sv.class, service).create().startCommand(0, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !com.valvibex.xiaomai.SdkConfig.paused;
			}
		});
		openWall();
		Intent shown = shadowOf(zone.get()).getNextStartedActivity();
		assertEquals("com.valvibex.xiaomai.oa", shown.getComponent().getClassName());
		android.app.Activity wall = Robolectric.buildActivity(com.valvibex.xiaomai.oa.class, shown).setup().get();
		final ListView list = find(wall.findViewById(android.R.id.content));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The list holds more than one row only after the wall's offers have loaded.
				return list.getAdapter().getCount() > 1;
			}
		});
		// the user picks the first offer and installs it: the wall's server activates it
		list.getAdapter().getView(0, null, list).performClick();
		// Choosing the first offer shows a dialog; the negative button is the one this flow uses
		// to go on to installing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		String pkg = ((com.valvibex.xiaomai.model.AppInfo) com.valvibex.xiaomai.SdkConfig.resultCache.get(0))
				.getPackageName();
		android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
		info.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
		// Installing the offer's package and delivering PACKAGE_ADDED to the receiver is what
		// credits the 15 points under code 14, with no back() needed.
		new com.valvibex.xiaomai.PackageAddedReceiver().onReceive(app,
				new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
		credited(15, 14);
	}

	static ListView find(View v) {
		// Depth-first, returning the first ListView met; null when the tree has none.
		if (v instanceof ListView) return (ListView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = find(((ViewGroup) v).getChildAt(i));
				if (l != null) return l;
			}
		}
		return null;
	}

	@Test
	public void ader() throws Exception {
		open("ader", "应用六区任务说明");
		// The wall's first poll must be recorded before points are added, or the added points
		// would count as old balance and be spent uncredited.
		firstPoll("shareader");
		openWall();
		assertEquals("com.lantetix.RGActivity",
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		String uuid2 = (String) com.lantetix.image.ContextInit.getInstance(app).getParams().get("uuid2");
		LantetixSite.addPoints("YOUR_ADER_APP_ID", uuid2, 35);
		back();
		credited(35, 13);
	}

	@Test
	public void qumiFromTheTaskListToTheProfile() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// dataSource turning 1 shows the main screen has loaded the task list, which is then
		// searched by row name for "qumi".
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MainView.dataSource == 1;
			}
		});
		int row = 0;
		while (!"qumi".equals(((Map) MainView.taskList.get(row)).get("name"))) row++;
		((ListView) page(main, 0).findViewById(R.id.main_listview)).performItemClick(null, row, row);
		zone = Robolectric.buildActivity(ActXiazai.class, nextStarted(main)).setup();
		idle();
		assertEquals("应用八区任务说明", ((TextView) zone.get().findViewById(R.id.txt_app)).getText().toString());
		firstPoll("shareQumi");
		openWall();
		assertEquals("com.valneno.sdkoffer.QuMiActivity",
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		QumiSite.award("zone-device", 45);
		back();
		credited(45, 15);
		// After the credit, refreshing the profile page shows today's earnings as the 45 just
		// credited.
		final View profile = page(main, 1);
		assertTrue(profile.findViewById(R.id.refresh_button).performClick());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) profile.findViewById(R.id.txt_oneday)).getText().toString().equals("45");
			}
		});
	}

	static View page(MainActivity main, int n) {
		// The tab is clicked first so its fragment exists; the page is found by its
		// "section_number" argument and the test fails if none matches.
		assertTrue(main.tabButtons[n].performClick());
		idle();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f.getArguments().getInt("section_number") == n) return f.getView();
		}
		throw new AssertionError("no page " + n);
	}

	/** Waits for the wall's first poll, which records the old balance under the wall's key. */
	void firstPoll(final String key) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The default -1 keeps a missing key from being mistaken for a recorded balance of
				// 0.
				return app.getSharedPreferences(com.norrilia.wdj.model.Quanapp.prefsName, 0).getInt(key, -1) == 0;
			}
		});
	}

	@Test
	public void limei() throws Exception {
		open("limei", "应用九区任务说明");
		openWall();
		assertEquals(LiMeiwallAct.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		cn.immob.sdk.AdUtility.award(DEVICE, 50);
		back();
		credited(50, 16);
	}

	@Test
	public void diqi() throws Exception {
		open("diqi", "应用十区任务说明");
		openWall();
		assertEquals("cn.melvono.vip.feng.devfun.DevFuns",
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// an offer downloaded from the wall is installed: its server pays 20, at the zone's rate 2
		cn.melvono.vip.feng.devutils.DevInstallGetter.expect(app, "com.example.diqi.notes", 502);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.diqi.notes")));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wall's count must reach 40 before back(), and the credit afterwards spends
				// it back to 0.
				return cn.melvono.vip.feng.devmain.DevInstance.getInstance().getPoints() == 40;
			}
		});
		back();
		credited(40, 17);
		assertEquals(0, cn.melvono.vip.feng.devmain.DevInstance.getInstance().getPoints());
	}

	@Test
	public void tianma() throws Exception {
		open("tianma", "应用十一区任务说明");
		openWall();
		assertTrue(wallDialog().startsWith("用户 device"));
		// This wall credits without back(): awarding to DEVICE_USER and running the looper is
		// enough.
		com.pgswap.ads.OffersManager.award(com.pgswap.ads.OffersManager.DEVICE_USER, 15);
		idle();
		credited(15, 18);
	}

	@Test
	public void duomeng() throws Exception {
		open("duomeng", "应用十二区任务说明");
		firstPoll("shareDuomeng");
		// No wall is opened: points added after the first poll are credited on the next poll,
		// which back() triggers.
		DomobSite.award(USER, 100);
		back();
		credited(100, 19);
		assertEquals(DomobSite.points(USER)[0], DomobSite.points(USER)[1]);
	}

	@Test
	public void mijifen() throws Exception {
		open("mijifen", "应用十三区任务说明");
		openWall();
		assertEquals("用户 device\n积分 0", wallDialog());
		com.miji.MijiConnect.award(DEVICE, 30);
		back();
		credited(30, 20);
	}

	@Test
	public void yijifen() throws Exception {
		open("yijifen", "应用十四区任务说明");
		firstPoll("shareYijifen");
		openWall();
		assertEquals("com.dorvarex.escore.scorewall.ShowWallActivity",
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		DorvarexSite.award(com.dorvarex.escore.sdk.device.DeviceUtils.getUuid(app), 30);
		back();
		credited(30, 21);
	}

	@Test
	public void aWallCallingBackOffTheUiThreadOnAnotherDeviceIsToldNotCredited() throws Exception {
		open("duomeng", "应用十二区任务说明");
		firstPoll("shareDuomeng");
		File id = new File(Environment.getExternalStorageDirectory(), "zyxx/ranli/xx.txt");
		id.getParentFile().mkdirs();
		FileWriter w = new FileWriter(id);
		// A device id other than IMEI is written where the app reads one; the wall's poll still
		// shows a toast but the backend credits nothing.
		w.write("860000000000999");
		w.close();
		// Counting toasts shown so far lets the wait below detect any new toast, whatever its
		// text.
		final int toasts = ShadowToast.shownToastCount();
		DomobSite.award(USER, 60);
		back();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > toasts;
			}
		});
		assertEquals(0, AppBackend.points(USER));
	}

	@Test
	public void pointsHeldBeforeTheFirstPollAreNotCreditedAndMijiSpendsOnlyAboveTen() throws Exception {
		// points held before the wall was ever polled are spent without a credit
		cn.waps.AppConnect.award(DEVICE, 50);
		open("万普", "应用二区任务说明");
		assertEquals(0, cn.waps.AppConnect.balance(DEVICE));
		back();
		Thread.sleep(300);
		idle();
		assertEquals(0, AppBackend.points(USER));
		// miji spends only above 10
		open("mijifen", "应用十三区任务说明");
		// A balance of exactly 10 is not spent and not credited.
		com.miji.MijiConnect.award(DEVICE, 10);
		back();
		assertEquals(10, com.miji.MijiConnect.balance(DEVICE));
		assertEquals(0, AppBackend.points(USER));
	}

	@Test
	public void eachWallKeepsItsOwnFirstPoll() throws Exception {
		open("yijifen", "应用十四区任务说明");
		firstPoll("shareYijifen");
		// Destroying the first zone shows each wall's first-poll record is kept under its own key;
		// mijifen's 30 points held before its own first poll are spent without a credit.
		zone.pause().stop().destroy();
		// mijifen's first poll is still its own, though yijifen's was recorded
		com.miji.MijiConnect.award(DEVICE, 30);
		open("mijifen", "应用十三区任务说明");
		assertEquals(0, com.miji.MijiConnect.balance(DEVICE));
		Thread.sleep(300);
		idle();
		assertEquals(0, AppBackend.points(USER));
	}
}
