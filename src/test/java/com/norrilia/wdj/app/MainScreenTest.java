/*
 * Tests MainActivity's five tab pages and its dialogs against AppBackend. openMain() builds the
 * activity and stores it in main, which the helpers read. page(n) clicks tab n, checks the shared
 * pager moved, and returns the view of the fragment whose section_number is n. Dialogs are found
 * through ShadowAlertDialog and started screens through nextStarted; exchange() fills in and
 * submits page 2's form.
 */
package com.norrilia.wdj.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import backend.AppBackend;

import com.norrilia.wdj.adapter.MainView;
import com.norrilia.wdj.api.ApiClient;
import com.norrilia.wdj.model.AppInfo;
import com.norrilia.wdj.service.DownService;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen: five tabs, rank, version check, exit, and each page's job against the backend. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends ScreensTestBase {
	/**
	 * Set by openMain(), and read by page() and the tests, so openMain() must run first.
	 */
	MainActivity main;

	private MainActivity openMain() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// idle runs the work posted during setup before the test looks at the pages.
		idle();
		return main;
	}

	/** The view of page n, shown by its tab. */
	private View page(int n) throws Exception {
		// page 0 holds a copy of the main layout, so the tabs are the activity's own
		assertTrue(main.tabButtons[n].performClick());
		idle();
		// viewPager is read as a static field of MainActivity, not through main.
		assertEquals(n, MainActivity.viewPager.getCurrentItem());
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			// Only the fragment whose section_number argument is n counts; if none matches, the
			// test fails naming that page.
			if (f.getArguments().getInt("section_number") == n) return f.getView();
		}
		throw new AssertionError("no page " + n);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static AlertDialog waitForDialog() throws Exception {
		// Returns once any alert dialog has been recorded, whether or not it is still showing.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void tabsSwitchAndHighlightRankOpensAndBackAsksBeforeExit() throws Exception {
		loggedIn("alice01", "secret1", "Alice");
		openMain();
		// Tab 3 takes the selected background, and tab 0 drops back to the plain one.
		page(3);
		assertEquals(R.drawable.title_btn_selected,
				shadowOf(main.tabButtons[3].getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.title_btn, shadowOf(main.tabButtons[0].getBackground()).getCreatedFromResId());
		click(main, R.id.home_rank_but);
		assertEquals(ActPaiHang.class.getName(), nextStarted(main).getComponent().getClassName());

		// Back alone does not finish the activity: it asks in a dialog, and only the positive
		// button finishes.
		main.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要退出吗?", shadowOf(exit).getMessage().toString());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void aNewerVersionOffersTheUpgradeAndDownloadsIt() throws Exception {
		loggedIn("alice01", "secret1", "Alice");
		// The backend offers 9.9, a newer version, so the dialog appears with the release notes as
		// its message.
		AppBackend.setVersion("9.9", "http://api.wdj.example/download/wdj.apk", "0", "修复问题");
		openMain();
		AlertDialog upgrade = waitForDialog();
		assertEquals("修复问题", shadowOf(upgrade).getMessage().toString());
		// Accepting starts DownService, with the download URL in the url extra.
		upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(DownService.class.getName(), download.getComponent().getClassName());
		assertEquals("http://api.wdj.example/download/wdj.apk", download.getStringExtra("url"));
	}

	@Test
	public void theSameVersionAsksNothing() throws Exception {
		loggedIn("alice01", "secret1", "Alice");
		// The backend reports 1.0, and after 1.5 s no dialog has been recorded, so 1.0 counts as
		// current.
		AppBackend.setVersion("1.0", "http://api.wdj.example/download/wdj.apk", "0", "");
		openMain();
		Thread.sleep(1500);
		idle();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void pagesShowTasksTickerAndProfileFromTheBackend() throws Exception {
		// Both accounts are made, yet the profile page below still shows alice01.
		loggedIn("alice01", "secret1", "Alice");
		loggedIn("bob0001", "secret2", "Bob");
		// Bob's points back his exchange request below, which the ticker later reports.
		AppBackend.addPoints("bob0001", 6000, 333);
		AppBackend.addPoints("alice01", 1234, 333);
		AppInfo bobs = new AppInfo();
		bobs.setTitle("bob0001");
		bobs.setCategory("10001");
		bobs.setTotalCount(1);
		bobs.setRanking(5000);
		bobs.setPrice(5.0);
		new ApiClient(app).submitApplication(bobs);
		openMain();
		final View tasks = page(0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MainView.dataSource == 1;
			}
		});
		ListView list = (ListView) tasks.findViewById(R.id.main_listview);
		// Once loaded, the task list shows 28 rows, and row 2 opens the check-in screen.
		assertEquals(28, list.getAdapter().getCount());
		list.performItemClick(null, 2, 2);
		assertEquals(ActQianDao.class.getName(), nextStarted(main).getComponent().getClassName());
		// one row view recycled, as a scrolled list does, through rows that relabel and hide its button
		View row = null;
		for (String name : new String[] {"新手引导", "应用推广", "签到"}) {
			int pos = 0;
			while (!name.equals(((Map<?, ?>) list.getAdapter().getItem(pos)).get("name"))) pos++;
			// getView gets null on the first pass, then the view it built for the previous row.
			row = list.getAdapter().getView(pos, row, list);
		}
		// The last row must show its button again with its own label, however the earlier rows
		// left that view.
		assertEquals(View.VISIBLE, row.findViewById(R.id.taskact_button).getVisibility());
		assertEquals("去完成", text(row, R.id.taskact_button));

		final View profile = page(1);
		// The profile fills in asynchronously, so the test waits for Alice's 1234 points in
		// txt_oneday.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(profile, R.id.txt_oneday).equals("1234");
			}
		});
		assertEquals("alice01", text(profile, R.id.x_msg_txt));
		assertEquals("Alice", text(profile, R.id.name_txt));
		// the ticker tells of the exchanges the backend holds
		assertTrue(text(tasks, R.id.main_exchangeinfo_textview).startsWith("Bob于"));
		assertTrue(text(tasks, R.id.main_exchangeinfo_textview).contains("兑换了5个QB"));
	}

	/** Picks type and amount on page 2, enters the account and submits. */
	private void exchange(View form, int type, int amountSpinner, int amount) throws Exception {
		((Spinner) form.findViewById(R.id.exchangeTypeSpinner)).setSelection(type);
		// Each idle lets the spinner's selection take effect, since the type decides which amount
		// spinner and which row are shown.
		idle();
		((Spinner) form.findViewById(amountSpinner)).setSelection(amount);
		idle();
		((TextView) form.findViewById(R.id.editRow)).setText("123456789");
		// performClick returns true only when the submit button has a click listener.
		assertTrue(form.findViewById(R.id.btnExchangeSubmit).performClick());
	}

	@Test
	public void exchangeFormSpendsByTypeAndAmountAndRefusesWithItsReasons() throws Exception {
		loggedIn("alice01", "secret1", "Alice");
		AppBackend.addPoints("alice01", 30000, 333);
		openMain();
		View form = page(2);
		assertEquals(View.VISIBLE, form.findViewById(R.id.linearRow2).getVisibility());
		exchange(form, 0, R.id.lowAmountSpinner, 1); // 10 Q币
		// Option 1 of the low spinner costs 9800, taking 30000 down to 20200.
		waitForToast("申请已发出,24小时到账");
		assertEquals(30000 - 9800, AppBackend.points("alice01"));
		// A second request while the first is unsettled is refused; settling it lets the next
		// request through.
		exchange(form, 0, R.id.lowAmountSpinner, 0);
		waitForToast("请等待上次兑换成功了再次兑换");
		AppBackend.settleExchange("alice01", true);

		// Type 2 hides linearRow2 and shows linearRow3 with the mid spinner. Its option 1 costs
		// 19800, leaving 400.
		exchange(form, 2, R.id.midAmountSpinner, 1); // 20 元 phone credit
		assertEquals(View.VISIBLE, form.findViewById(R.id.linearRow3).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.linearRow2).getVisibility());
		waitForToast("申请已发出,24小时到账");
		assertEquals(20200 - 19800, AppBackend.points("alice01"));
		AppBackend.settleExchange("alice01", true);

		exchange(form, 4, R.id.highAmountSpinner, 2); // 50 元 Alipay
		// 400 is too little for option 2 of the high spinner, so the balance stays at 400.
		waitForToast("您的金币不够,请选择小面额的兑换");
		assertEquals(400, AppBackend.points("alice01"));

		// With the backend down the request fails, and the submit button is enabled again.
		AppBackend.setDown(true);
		exchange(form, 0, R.id.lowAmountSpinner, 0);
		waitForToast("网络错误");
		assertTrue(form.findViewById(R.id.btnExchangeSubmit).isEnabled());
	}

	@Test
	public void drawPageAndMoreMenuOpenTheirScreens() throws Exception {
		loggedIn("alice01", "secret1", "Alice");
		openMain();
		ListView draws = (ListView) page(3).findViewById(R.id.yuleListView);
		// Row 1 of the draw list opens ShakeActivity with the paid type.
		draws.performItemClick(null, 1, 1);
		Intent paid = nextStarted(main);
		assertEquals(ShakeActivity.class.getName(), paid.getComponent().getClassName());
		assertEquals(ShakeActivity.paidType, paid.getIntExtra("type", -1));

		View more = page(4);
		// Rows and screens pair by index; nav_item3 is left out because it opens no screen.
		int[] rows = {R.id.nav_item1, R.id.nav_item2, R.id.nav_item4, R.id.nav_item5, R.id.nav_item6,
				R.id.nav_item7, R.id.nav_item8};
		Class<?>[] screens = {ActHelp.class, ActJianyi.class, ActAbout.class, ActPaiHang.class,
				ActHelpTuiGuangGL.class, ActHelpZhuanQianGL.class, HelpAllPicAct.class};
		for (int i = 0; i < rows.length; i++) {
			assertTrue(more.findViewById(rows[i]).performClick());
			assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
		}
		// row 3 checks the version: the same one is current
		ShadowToast.reset();
		// The reset just before clears earlier toasts, so only this tap's toast can satisfy the
		// wait.
		assertTrue(more.findViewById(R.id.nav_item3).performClick());
		waitForToast("版本为最新版本不用升级");
		// The version check leaves the activity open.
		assertFalse(main.isFinishing());
	}
}
