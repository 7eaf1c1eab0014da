/*
 * Takes the Weibo tasks from their task-list rows to the reward on the backend: a follow and
 * share, a Sina repost and a Tencent repost, each opened with openRow and the list screens'
 * started intents. The rules tests then check a follow paying once, reposts paying only at 30
 * fans, each post paying once per day, and expired sign-ins being renewed before the repost.
 * History is read back from the backend as "code:coins", oldest first. Static lists and the Weibo
 * services' state are reset before each test, because list screens skip loading when their static
 * list is filled.
 */
package com.norrilia.wdj.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.norrilia.wdj.api.ApiClient;
import com.norrilia.wdj.model.AppRecord;
import com.norrilia.wdj.util.QQAuthorize;
import com.norrilia.wdj.util.WeiboPrefs;
import com.norrilia.wdj.util.WeiboTokenStore;
import com.norrilia.wdj.util.WeiboUtil;
import com.tencent.weibo.sdk.android.TencentWeibo;
import com.tencent.weibo.sdk.android.a.b.j;
import com.weibo.sdk.android.SinaWeibo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The Weibo tasks from their task-list rows to the reward on the backend, and the rules they keep. */
@RunWith(RobolectricTestRunner.class)
public class WeiboTasksTest extends JobsTestBase {
	/**
	 * The account whose fan count rises by one when the user follows, checked after a follow and
	 * after a repost.
	 */
	private static final String APP_SINA = "3540610031";

	@Before
	public void setUp() {
		SinaWeibo.reset();
		TencentWeibo.reset();
		// The post lists are static; clearing them makes each list screen load again, and for
		// Tencent it also makes the screen ask for a sign-in first.
		ListWeiBoAct.weiboList.clear();
		QQWeiboListAct.weiboList.clear();
		// A token with an empty string and time 0 replaces any signed-in token left by an earlier
		// test.
		WeiboUtil.weiboApi = new com.weibo.sdk.android.a_2("", 0L);
	}

	// ---- the jobs ----

	@Test
	public void sinaFollowAndShareFromItsRow() throws Exception {
		WeiboAct act = Robolectric.buildActivity(WeiboAct.class, openRow("新浪微博")).setup().get();
		act.findViewById(R.id.activity_weibo_followButton).performClick();
		waitFor(act::isFinishing);

		assertEquals("恭喜您获得20金币", ShadowToast.getTextOfLatestToast());
		// One history row, code 500 with 20 coins; the follow also shares a post on the user's
		// timeline.
		assertEquals("[500:20]", history());
		assertEquals(1, SinaWeibo.fans(APP_SINA));
		List<JSONObject> mine = SinaWeibo.posts(SinaWeibo.userId);
		assertEquals(WeiboAct.shareText, mine.get(0).getString("text"));
		assertTrue(WeiboTokenStore.readToken(app).a());
	}

	@Test
	public void sinaRepostFromItsRow() throws Exception {
		// 30 is the lowest count that earns; the rules test shows 29 refused.
		SinaWeibo.setFans(SinaWeibo.userId, 30);
		WeiboRepostAct act = sinaRepostScreen(1);
		String id = act.weiboId;
		act.findViewById(R.id.activity_weibo_repost_sendButton).performClick();
		waitFor(act::isFinishing);

		assertEquals("恭喜您获得50金币", ShadowToast.getTextOfLatestToast());
		assertEquals("[501:50]", history());
		// Only the row that was reposted, here row 1, gets "today_repost" set to "1"; row 0 stays
		// "0".
		assertEquals("1", ListWeiBoAct.weiboList.get(1).get("today_repost"));
		assertEquals("0", ListWeiBoAct.weiboList.get(0).get("today_repost"));
		JSONObject repost = SinaWeibo.posts(SinaWeibo.userId).get(0);
		// The repost is the newest post on the user's timeline and points at the original through
		// retweeted_status.idstr.
		assertEquals(id, repost.getJSONObject("retweeted_status").getString("idstr"));
		assertEquals(1, SinaWeibo.fans(APP_SINA));
	}

	@Test
	public void qqRepostFromItsRow() throws Exception {
		TencentWeibo.setFans(TencentWeibo.userName, 30);
		QQWeiboRepostAct act = qqRepostScreen(0);
		act.findViewById(R.id.weibo_repost_sendBtn).performClick();
		waitFor(act::isFinishing);

		assertEquals("恭喜您获得50金币", ShadowToast.getTextOfLatestToast());
		assertEquals("[511:50]", history());
		assertEquals("1", QQWeiboListAct.weiboList.get(0).get("today_repost"));
		assertEquals(1, TencentWeibo.fans("QSZHUAN"));
	}

	// ---- the rules ----

	@Test
	public void followRewardIsClaimedOnce() throws Exception {
		WeiboAct first = Robolectric.buildActivity(WeiboAct.class, openRow("新浪微博")).setup().get();
		// The share button on the row's screen also follows and pays the 20 coins, so the second
		// screen below is refused the reward.
		first.findViewById(R.id.activity_weibo_shareButton).performClick();
		waitFor(first::isFinishing);

		// Built without the row intent, yet it still posts; only the reward is refused, so history
		// keeps one row and the timeline has two posts.
		WeiboAct again = Robolectric.buildActivity(WeiboAct.class).setup().get();
		((android.widget.EditText) again.findViewById(R.id.activity_weibo_contentEdit)).setText("又一条");
		again.findViewById(R.id.activity_weibo_shareButton).performClick();
		waitFor(again::isFinishing);
		assertEquals("您已关注过官方微博,不能重复获得金币哦。", ShadowToast.getTextOfLatestToast());
		assertEquals("[500:20]", history());
		assertEquals(2, SinaWeibo.posts(SinaWeibo.userId).size());
	}

	@Test
	public void repostsEarnOnlyWithThirtyFans() throws Exception {
		// 29 fans: the refusal comes at once without a backend call, and the screen stays open.
		SinaWeibo.setFans(SinaWeibo.userId, 29);
		WeiboRepostAct sina = sinaRepostScreen(0);
		sina.findViewById(R.id.activity_weibo_repost_sendButton).performClick();
		idle();
		assertEquals("粉丝不够30人,不能获得奖励哦", ShadowToast.getTextOfLatestToast());
		assertFalse(sina.isFinishing());

		TencentWeibo.setFans(TencentWeibo.userName, 29);
		QQWeiboRepostAct qq = qqRepostScreen(0);
		// The Sina refusal left the same toast text, so the toasts are cleared to prove the
		// Tencent screen shows its own.
		ShadowToast.reset();
		qq.findViewById(R.id.weibo_repost_sendBtn).performClick();
		idle();
		assertEquals("粉丝不够30人,不能获得奖励哦", ShadowToast.getTextOfLatestToast());
		assertFalse(qq.isFinishing());
		// The pause gives any late worker thread time to write, so an empty history really means
		// no reward.
		Thread.sleep(500);
		assertEquals("[]", history());
	}

	@Test
	public void eachPostEarnsOncePerDay() throws Exception {
		SinaWeibo.setFans(SinaWeibo.userId, 30);
		WeiboRepostAct first = sinaRepostScreen(0);
		first.findViewById(R.id.activity_weibo_repost_sendButton).performClick();
		waitFor(first::isFinishing);

		// Reopening the post already reposted today finishes the screen at once with the
		// already-reposted toast, while another post still opens and pays.
		assertTrue(sinaRepostScreen(0).isFinishing());
		assertEquals("您已转发过此微博,试试其他的吧。", ShadowToast.getTextOfLatestToast());
		WeiboRepostAct other = sinaRepostScreen(1);
		assertFalse(other.isFinishing());
		other.findViewById(R.id.activity_weibo_repost_sendButton).performClick();
		waitFor(other::isFinishing);
		assertEquals("[501:50, 501:50]", history());

		// yesterday's record lets the post through again
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
		WeiboPrefs.getInstance(app).putString(WeiboPrefs.repostSinaKey, yesterday + ":" + first.weiboId);
		assertFalse(sinaRepostScreen(0).isFinishing());

		TencentWeibo.setFans(TencentWeibo.userName, 30);
		QQWeiboRepostAct qq = qqRepostScreen(2);
		qq.findViewById(R.id.weibo_repost_sendBtn).performClick();
		waitFor(qq::isFinishing);
		assertTrue(qqRepostScreen(2).isFinishing());
		assertEquals("您已转发过此微博,试试其他的吧。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void expiredSignInsAreMadeAgainBeforeTheRepost() throws Exception {
		SinaWeibo.setFans(SinaWeibo.userId, 30);
		sinaRepostScreen(0);
		String old = WeiboUtil.weiboApi.getToken();
		// The token is saved with a time one second in the past, so the next list screen treats it
		// as expired and signs in again, storing a different token.
		WeiboTokenStore.save(app, new com.weibo.sdk.android.a_2(old, System.currentTimeMillis() - 1000L));

		WeiboRepostAct act = repostOf(Robolectric.buildActivity(ListWeiBoAct.class).setup().get(), 0,
				WeiboRepostAct.class);
		act.findViewById(R.id.activity_weibo_repost_sendButton).performClick();
		waitFor(act::isFinishing);
		assertEquals("[501:50]", history());
		assertTrue(WeiboTokenStore.readToken(app).a());
		assertFalse(old.equals(WeiboTokenStore.readToken(app).getToken()));

		// a Tencent sign-in past its life is made again (here by the client's single sign-on)
		TencentWeibo.setFans(TencentWeibo.userName, 30);
		qqRepostScreen(0);
		String qqOld = j.a(app, "ACCESS_TOKEN");
		// Setting AUTHORIZETIME to "1000" puts the Tencent sign-in far in the past; with
		// clientInstalled true the list screen renews ACCESS_TOKEN without starting the web
		// sign-in.
		j.a(app, "AUTHORIZETIME", "1000");
		QQWeiboListAct.weiboList.clear();
		TencentWeibo.clientInstalled = true;
		QQWeiboListAct list = Robolectric.buildActivity(QQWeiboListAct.class, openRow("转发腾讯微博")).setup().get();
		idle();
		assertFalse(qqOld.equals(j.a(app, "ACCESS_TOKEN")));
		QQWeiboRepostAct qq = repostOf(list, 1, QQWeiboRepostAct.class);
		qq.findViewById(R.id.weibo_repost_sendBtn).performClick();
		waitFor(qq::isFinishing);
		assertEquals("[501:50, 511:50]", history());
	}

	// ---- helpers ----

	private WeiboRepostAct sinaRepostScreen(int pos) throws Exception {
		ListWeiBoAct list = Robolectric.buildActivity(ListWeiBoAct.class, openRow("转发新浪微博")).setup().get();
		idle();
		// The list shows the three posts the service holds, so positions 0 to 2 are valid.
		assertEquals(3, ((ListView) list.findViewById(R.id.repostList)).getAdapter().getCount());
		return repostOf(list, pos, WeiboRepostAct.class);
	}

	private QQWeiboRepostAct qqRepostScreen(int pos) throws Exception {
		QQWeiboListAct list = Robolectric.buildActivity(QQWeiboListAct.class, openRow("转发腾讯微博")).setup().get();
		// An empty static list means no sign-in yet: the screen has started QQAuthorize for a
		// result, which the test runs (it finishes at once) and answers with RESULT_OK, after
		// which the list loads.
		if (QQWeiboListAct.weiboList.isEmpty()) {
			Intent signIn = shadowOf(list).getNextStartedActivityForResult().intent; // the web sign-in
			assertEquals(QQAuthorize.class.getName(), signIn.getComponent().getClassName());
			assertTrue(Robolectric.buildActivity(QQAuthorize.class, signIn).setup().get().isFinishing());
			shadowOf(list).receiveResult(signIn, Activity.RESULT_OK, null);
			idle();
		}
		assertEquals(3, ((ListView) list.findViewById(R.id.repostList)).getAdapter().getCount());
		return repostOf(list, pos, QQWeiboRepostAct.class);
	}

	private <T extends Activity> T repostOf(Activity list, int pos, Class<T> screen) {
		((ListView) list.findViewById(R.id.repostList)).performItemClick(null, pos, pos);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The user's history on the backend, oldest first, as "code:coins". */
	private String history() throws Exception {
		AppRecord query = new AppRecord();
		query.setName(USER);
		JSONArray rows = new JSONObject(new ApiClient(app).queryHistory(query)).getJSONArray("rows");
		List<String> out = new ArrayList<String>();
		// The backend returns rows newest first, so reading from the end gives oldest first, e.g.
		// a Sina and then a Tencent repost read "[501:50, 511:50]".
		for (int i = rows.length() - 1; i >= 0; i--) {
			out.add(rows.getJSONObject(i).getInt("leixing") + ":" + rows.getJSONObject(i).getInt("jifenbian"));
		}
		return out.toString();
	}
}
