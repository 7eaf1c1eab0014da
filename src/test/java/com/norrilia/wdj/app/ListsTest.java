/*
 * Tests the paged lists behind the profile page and the rank screen. Each test seeds AppBackend,
 * opens the screen from an explicit intent, waits for the first load, then scrolls to the end to
 * pull further pages. It checks row counts, order and the fields each row maps to.
 */
package com.norrilia.wdj.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.norrilia.wdj.api.ApiClient;
import com.norrilia.wdj.model.AppDetail;
import com.norrilia.wdj.model.AppInfo;
import com.norrilia.wdj.model.AppRecord;
import com.norrilia.wdj.model.ContactBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.AppBackend;

/** The profile page's lists (earnings, exchange requests, referred users) and the rank screen. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends JobsTestBase {

	private <T extends android.app.Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
	}

	/** Scrolls the list to its last row, as the user does; returns the row count once it has settled. */
	private static int scrollToEnd(final ListView list, final int expectedRows) throws Exception {
		// Selecting the last row stands for reaching the end. The wait covers the page load, and
		// the extra sleep and idle let any further load land, so the count returned is the settled
		// one.
		list.setSelection(list.getAdapter().getCount() - 1);
		waitFor(() -> list.getAdapter().getCount() == expectedRows);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getAdapter().getCount();
	}

	@Test
	public void earningsHistoryPagesBy30AndStopsAtTheLastPage() throws Exception {
		// Adds 65 records with amounts 1 to 65, shown newest first, so row 0 shows 65 and row 64
		// shows 1. Pages of 30 give 30, then 60, then 65 rows.
		for (int i = 1; i <= 65; i++) AppBackend.addPoints(USER, i, 9);
		final ActLishi screen = open(ActLishi.class);
		waitFor(() -> screen.items.size() == 30);
		assertEquals(65, ((AppRecord) screen.listView.getAdapter().getItem(0)).getSize().intValue());
		assertEquals(60, scrollToEnd(screen.listView, 60));
		assertEquals(65, scrollToEnd(screen.listView, 65));
		assertEquals(1, ((AppRecord) screen.items.get(64)).getSize().intValue());
		// the fourth page comes back empty: no more pages are asked for
		assertEquals(65, scrollToEnd(screen.listView, 65));
		// pageNumber reads 4 after the empty fourth page and stays there on a later scroll, with
		// no load left running.
		assertEquals(4, screen.pageNumber);
		Thread.sleep(300);
		assertEquals(65, scrollToEnd(screen.listView, 65));
		assertEquals(4, screen.pageNumber);
		assertFalse(screen.loading);
	}

	@Test
	public void exchangeRequestsAskTheNextPageByRank() throws Exception {
		// 31 × 5000 points cover 31 requests. Each request is settled before the next, and the
		// distinct account numbers keep them apart.
		AppBackend.addPoints(USER, 31 * 5000, 9);
		ApiClient api = new ApiClient(app);
		for (int i = 0; i < 31; i++) {
			AppInfo request = new AppInfo();
			request.setTitle(USER);
			request.setCategory("12345" + i);
			request.setTotalCount(1);
			request.setPrice(5.0);
			api.submitApplication(request);
			AppBackend.settleExchange(USER, true);
		}
		final ActShenqing screen = open(ActShenqing.class);
		waitFor(() -> screen.items.size() == 30);
		// 30 rows arrive on the first page, and the 31st with the next.
		assertEquals(31, scrollToEnd(screen.listView, 31));
		AppInfo oldest = (AppInfo) screen.items.get(30);
		assertEquals(1, oldest.getSales().intValue());
		assertEquals(1, oldest.getTotalCount().intValue());
		assertEquals(5.0, oldest.getPrice(), 0);
	}

	@Test
	public void referredUsersAreNumberedAcrossPages() throws Exception {
		for (int i = 1; i <= 31; i++) AppBackend.addAccount("friend" + i, "pw1234", "Friend" + i, "86100000000" + i, USER);
		final TuiGuangInfoAct screen = open(TuiGuangInfoAct.class);
		// The list holds one entry more than the friends loaded: 31 after the first page of 30,
		// and 32 after the second.
		waitFor(() -> screen.items.size() == 31);
		assertEquals(32, scrollToEnd(screen.listView, 32));
		Map<?, ?> last = (Map<?, ?>) screen.items.get(31);
		// Numbering continues across pages: the entry at index 31 is Friend31, numbered 31, with
		// no earnings.
		assertEquals("31", last.get(TuiGuangInfoAct.keyIndex));
		assertEquals("Friend31", last.get(TuiGuangInfoAct.keyName));
		assertEquals("0", last.get(TuiGuangInfoAct.keyEarnings));
	}

	@Test
	public void rankShowsThePointsAndTheReferralRankings() throws Exception {
		// Bob gets 500 points and two referrals (carol01 and dave01); Alice gets 100 points and
		// one referral (erin01).
		AppBackend.addAccount("bob01", "pw1234", "Bob", "861000000000002", "");
		AppBackend.addPoints("bob01", 500, 9);
		AppBackend.addPoints(USER, 100, 9);
		AppBackend.addAccount("carol01", "pw1234", "Carol", "861000000000003", "bob01");
		AppBackend.addAccount("dave01", "pw1234", "Dave", "861000000000004", "bob01");
		AppBackend.addAccount("erin01", "pw1234", "Erin", "861000000000005", USER);
		final ActPaiHang screen = open(ActPaiHang.class);
		waitFor(() -> screen.rankListView != null && screen.rankListView.getAdapter() != null
				&& screen.weekListView != null && screen.weekListView.getAdapter() != null);
		// AppDetail holds the nickname in getVersion and the points in getSize.
		AppDetail first = (AppDetail) screen.rankListView.getAdapter().getItem(0);
		assertEquals("Bob", first.getVersion());
		assertEquals("500", first.getSize());
		assertEquals("Alice", ((AppDetail) screen.rankListView.getAdapter().getItem(1)).getVersion());
		// ContactBean holds the nickname in getPhone and the referral count in getAddress; only
		// the two referrers are listed.
		ContactBean top = (ContactBean) screen.weekListView.getAdapter().getItem(0);
		assertEquals("Bob", top.getPhone());
		assertEquals("2", top.getAddress());
		assertEquals(2, screen.weekListView.getAdapter().getCount());

		// The second tab moves the pager to item 1, and Button01 closes the screen.
		screen.tabTwoButton.performClick();
		assertEquals(1, screen.viewPager.getCurrentItem());
		screen.findViewById(R.id.Button01).performClick();
		assertTrue(screen.isFinishing());
	}
}
