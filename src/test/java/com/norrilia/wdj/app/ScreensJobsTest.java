/*
 * Drives the task list's and the "more" menu's screens under Robolectric against the in-process
 * AppBackend and asserts what a user would see: toasts, view text, the clipboard, started intents
 * and backend counters. Each test reaches a screen either directly with open(Class, helpnum) or by
 * clicking a menu row on the main screen and following the started intent with the inherited
 * follow or openRow helpers. Work done on worker threads is awaited with waitFor before any
 * assertion. Static state is shared across tests (Quanapp.enabled, MainActivity.viewPager,
 * AppBackend), so fullBuild restores the flag the version test clears.
 */
package com.norrilia.wdj.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrilia.wdj.model.Quanapp;
import com.norrilia.wdj.service.DownService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.AppBackend;

/** The task list's and the "more" menu's screens: referral APK, feedback, help, beginner tasks, web page, version check. */
@RunWith(RobolectricTestRunner.class)
public class ScreensJobsTest extends JobsTestBase {

	@After
	public void fullBuild() {
		// Quanapp.enabled is static, so without this reset the false set by the version-check test
		// would carry into every later test in the same JVM.
		Quanapp.enabled = true;
	}

	/**
	 * setup() runs the activity through create, start and resume, so the returned screen is
	 * already laid out; "helpnum" is added only when given, so a null leaves the extra absent
	 * rather than null.
	 */
	private <T extends Activity> T open(Class<T> screen, String helpnum) {
		Intent intent = new Intent(app, screen);
		if (helpnum != null) intent.putExtra("helpnum", helpnum);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(Activity screen, int id) {
		// Fails with ClassCastException if the id is not a TextView, and with NullPointerException
		// if the screen has no such view.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The main screen turned to its "more" page. */
	private MainActivity more() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The "more" page's views are not there as soon as the pager moves, so the wait below
		// holds until its first row exists.
		MainActivity.viewPager.setCurrentItem(4);
		waitFor(() -> main.findViewById(R.id.nav_item1) != null);
		return main;
	}

	private static String toast() {
		// An empty string when no toast was shown keeps the equals checks inside waitFor lambdas
		// from throwing NullPointerException.
		return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
	}

	@Test
	public void referralApkIsMadeThenCopiedAndShared() throws Exception {
		final ActTGHelp screen = open(ActTGHelp.class, null);
		// The hint is filled only after the screen's background load, so an empty hint means the
		// screen is not ready yet.
		waitFor(() -> screen.hintText.getText().length() > 0);
		// the text fills the screen: scrolled down, the three buttons show
		ScrollView page = (ScrollView) screen.makeApkButton.getParent().getParent();
		page.scrollTo(0, page.getChildAt(0).getHeight());
		idle();
		for (Button b : new Button[] {screen.makeApkButton, screen.copyButton, screen.shareButton}) {
			assertTrue(b.getText().toString(), b.getGlobalVisibleRect(new Rect()));
		}
		assertEquals("您还没有专属APK，请先申请", screen.hintText.getText().toString());

		screen.makeApkButton.performClick();
		waitFor(() -> screen.hintText.getText().toString().startsWith("http://"));
		String link = screen.hintText.getText().toString();
		assertEquals("您的专属apk包申请成功", toast());
		assertEquals(link, screen.clipboard.getText().toString());
		screen.makeApkButton.performClick();
		waitFor(() -> toast().equals("您已有专属apk包，不用重复申请"));

		// Clearing the clipboard first is what lets the copy click's effect be seen, since the
		// link was already placed there by the request.
		screen.clipboard.setText("");
		screen.copyButton.performClick();
		assertEquals(link, screen.clipboard.getText().toString());
		assertEquals("您的专属APK下载地址已复制", toast());

		screen.shareButton.performClick();
		// Share goes through a chooser, so the actual ACTION_SEND intent is the chooser's
		// EXTRA_INTENT; its text is the desc string with the link appended.
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(screen.getString(R.string.desc) + link, share.getStringExtra(Intent.EXTRA_TEXT));

		// With the backend emptied the user no longer exists, so a further request is answered
		// with the not-found toast.
		AppBackend.reset();
		screen.makeApkButton.performClick();
		waitFor(() -> toast().equals("查不到用户，请联系管理员"));
	}

	@Test
	public void feedbackIsSentAnEmptyTextRefusedAndBackCloses() throws Exception {
		MainActivity main = more();
		main.findViewById(R.id.nav_item2).performClick();
		final ActJianyi screen = follow(main, ActJianyi.class);
		// Text of only spaces counts as empty: the refusal toast shows, the button stays enabled
		// and no feedback reaches the backend.
		screen.contentInput.setText("   ");
		screen.submitButton.performClick();
		assertEquals("多少写点建议吧。感谢您的支持", toast());
		assertTrue(screen.submitButton.isEnabled());
		assertEquals(0, AppBackend.feedbackCount());

		screen.contentInput.setText("希望增加夜间模式");
		screen.contactInput.setText("qq 12345");
		screen.submitButton.performClick();
		// A successful send finishes the screen, which is the signal that the reply has arrived.
		waitFor(() -> screen.isFinishing());
		assertEquals("感谢您对我们的建议，我们将会努力做的更好", toast());
		assertEquals(1, AppBackend.feedbackCount());

		// A separate instance checks the back button on its own, apart from the finishing caused
		// by a send.
		ActJianyi again = open(ActJianyi.class, null);
		again.findViewById(R.id.btn_back).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void helpAndAboutScreensShowTheirTexts() throws Exception {
		MainActivity main = more();
		main.findViewById(R.id.nav_item1).performClick();
		ActHelp help = follow(main, ActHelp.class);
		assertTrue(text(help, R.id.help_content).startsWith("1.什么是轻松赚?"));
		main.findViewById(R.id.nav_item6).performClick();
		assertEquals("推广攻略", text(follow(main, ActHelpTuiGuangGL.class), R.id.help_title));
		main.findViewById(R.id.nav_item7).performClick();
		assertEquals("赚钱攻略", text(follow(main, ActHelpZhuanQianGL.class), R.id.help_title));
		main.findViewById(R.id.nav_item4).performClick();
		assertEquals("版本:V1.0", text(follow(main, ActAbout.class), R.id.about_version));

		// The body is rendered from HTML, so "<b>周末</b>兑换暂停" shows as "周末兑换暂停" with the tags
		// dropped.
		AppBackend.putText("gonggao", "新公告", "<b>周末</b>兑换暂停", "0");
		main.findViewById(R.id.nav_item8).performClick();
		final HelpAllPicAct notice = follow(main, HelpAllPicAct.class);
		waitFor(() -> notice.titleText.getText().toString().equals("新公告"));
		assertEquals("周末兑换暂停", notice.bodyText.getText().toString());
		final HelpAllPicAct events = open(openRow("huodong"));
		waitFor(() -> events.titleText.getText().toString().equals("活动"));
		// The "helpnum" extra alone picks the page; "4" gives the title asserted here without any
		// backend text.
		assertEquals("论坛晒单", open(HelpAllPicAct.class, "4").titleText.getText().toString());

		AppBackend.putText("luntan", "论坛推广奖励", "发帖送<b>300</b>金币", "0");
		final ActHelpAll forum = open(openRow("论坛推广"));
		waitFor(() -> forum.subtitleText.getText().toString().equals("论坛推广奖励"));
		assertEquals("发帖送300金币", forum.contentText.getText().toString());
		assertTrue(((ActHelpAll) open(openRow("应用推广"))).subtitleText.getText().toString().contains("好评轻松赚最少送2元"));
	}

	@Test
	public void beginnerTasksOpenTheirScreens() throws Exception {
		// Opening the main screen first sets MainActivity.viewPager, which the last row below
		// switches.
		more();
		RenWuListAct tasks = Robolectric.setupActivity(RenWuListAct.class);
		ListView list = (ListView) tasks.findViewById(R.id.renwu_listView);
		String[] screens = {"ActQianDao", "ListWeiBoAct", "QQWeiboListAct", "ShakeActivity", "ActXiazai"};
		for (int i = 0; i < screens.length; i++) {
			// Rows 0 to 4 each start one screen, checked by class name; row 3 also carries
			// ShakeActivity.freeType as "type" and row 4 the "qiang" extra.
			list.performItemClick(null, i, i);
			Intent next = shadowOf(tasks).getNextStartedActivity();
			assertEquals("com.norrilia.wdj.app." + screens[i], next.getComponent().getClassName());
			if (i == 3) assertEquals(ShakeActivity.freeType, next.getIntExtra("type", -1));
			if (i == 4) assertEquals("点乐", next.getStringExtra("qiang"));
		}
		// Row 5 starts nothing: it moves the main pager to page 2 and finishes the list.
		list.performItemClick(null, 5, 5);
		assertEquals(2, MainActivity.viewPager.getCurrentItem());
		assertTrue(tasks.isFinishing());
	}

	@Test
	public void webPageGoesBackThroughItsHistoryThenCloses() throws Exception {
		// This row hands the download address to the system as ACTION_VIEW instead of opening one
		// of the app's screens.
		Intent market = openRow("安卓市场");
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("http://dl.sj.91.com/business/himarket.apk", market.getDataString());
		WebViewAct screen = open(openRow("深度赚"));
		WebView web = screen.webView;
		// the host's WebView keeps no history of its own: each page it is told to load is entered
		String home = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://api.rewardapp.example", home);
		shadowOf(web).pushEntryToHistory(home);
		// The app's WebViewClient loads the clicked link in the same view, so getLastLoadedUrl
		// moves on to the task page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, home + "/task/2");
		shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
		assertEquals(home + "/task/2", web.getUrl());

		// Back first steps the web view back to the home page while history remains; only the
		// second back, with nothing left, finishes the screen.
		screen.onBackPressed();
		assertEquals(home, web.getUrl());
		assertTrue(!screen.isFinishing());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	private AlertDialog versionCheck(MainActivity main) throws Exception {
		// Resetting first means the dialog found below is the one this click opened, not one left
		// from an earlier check.
		ShadowAlertDialog.reset();
		main.findViewById(R.id.nav_item3).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void versionCheckFromTheMoreMenuOffersTheUpgradeOrTheFullVersion() throws Exception {
		MainActivity main = more();
		String url = "http://appsite.example/app/qsz.apk";
		// Version "1.1" with flag "0" gives the upgrade dialog; its positive button starts
		// DownService with the URL and the URL's last path segment as file name, "…/app/qsz.apk"
		// giving "qsz.apk".
		AppBackend.setVersion("1.1", url, "0", "");
		AlertDialog upgrade = versionCheck(main);
		assertEquals("软件升级", shadowOf(upgrade).getTitle().toString());
		upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(DownService.class.getName(), download.getComponent().getClassName());
		assertEquals(url, download.getStringExtra("url"));
		assertEquals("qsz.apk", download.getStringExtra("filename"));

		// versions compare part by part: 1.10 is newer than 1.9
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
		AppBackend.setVersion("1.10", url, "0", "");
		assertEquals("软件升级", shadowOf(versionCheck(main)).getTitle().toString());

		// With Quanapp.enabled false and flag "1", the dialog offers the full version and its
		// positive button opens the URL with ACTION_VIEW instead of starting a download.
		Quanapp.enabled = false;
		AppBackend.setVersion("1.0", "http://appsite.example/download/full.apk", "1", "");
		AlertDialog full = versionCheck(main);
		assertEquals("升级到完整版", shadowOf(full).getTitle().toString());
		full.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent browse = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://appsite.example/download/full.apk", browse.getDataString());
	}
}
