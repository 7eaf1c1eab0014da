/*
 * Follows a launch through its screens as the manifest wires them: splash, first-launch guide,
 * login and register. The splash is started from the package's launch intent, and each next screen
 * is taken from the intent the previous one started and opened with open(Intent).
 * Quanapp.launchCount picks between guide and login. Backend replies arrive on worker threads, so
 * every check of a server answer waits with waitFor or waitForToast, while the client-side length
 * checks are asserted at once.
 */
package com.norrilia.wdj.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import backend.AppBackend;

import com.norrilia.wdj.model.Quanapp;
import com.norrilia.wdj.model.UserDao;
import com.norrilia.wdj.model.UserInfo;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Splash, first-launch guide, login and register, through the activities as the manifest joins them. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends ScreensTestBase {

	private WelcomeActivity splash() throws Exception {
		// Taking the launch intent from the package manager means the test starts whichever
		// activity the manifest declares as the launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return open(launch);
	}

	@Test
	public void splashStoresTheDevicesAccountThenOpensLoginAfterThreeSeconds() throws Exception {
		// A count above 1 skips the guide: the second test shows 1 leading to the guide and 2
		// leading to login.
		Quanapp.launchCount = 2;
		AppBackend.addAccount("alice01", "secret1", "Alice", IMEI, "");
		final WelcomeActivity splash = splash();
		// The account bound to this IMEI is found by the splash and saved locally; one row in
		// UserDao means that save has happened.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return new UserDao(splash).queryUsers().size() == 1;
			}
		});
		assertEquals("alice01", new UserDao(app).queryUsers().get(0).getUsername());
		// Nothing is started before the wait: idleFor then advances the paused looper's clock by
		// three seconds, which releases the delayed start of the login screen.
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = nextStarted(splash);
		assertEquals(ActLogin.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// the stored account goes straight on to the main screen
		ActLogin login = open(next);
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void firstLaunchOpensTheGuideWhoseLastPageOpensLogin() throws Exception {
		Quanapp.launchCount = 1;
		final WelcomeActivity splash = splash();
		// the splash's wait is timed from the backend's reply, so the clock moves on after it
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return splash.endTime != null;
			}
		});
		// Four seconds from the moment endTime is set, which is after the backend's reply, so the
		// delayed start is due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		GuideAct guide = open(nextStarted(splash));
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		assertEquals(4, pager.getAdapter().getCount());
		// The pager holds only pages near the current one; on the last page only its image has a
		// click listener, which is how the loop below finds it.
		pager.setCurrentItem(3, false);
		idle();
		android.view.View last = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			android.view.View img = pager.getChildAt(i).findViewById(R.id.image_slide);
			if (img.hasOnClickListeners()) last = img;
		}
		assertTrue(last.performClick());
		assertEquals(ActLogin.class.getName(), nextStarted(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());
		// later launches skip the guide
		Quanapp.launchCount = 2;
		// nextScreen() is asked directly, without waiting, for what a later launch would open.
		assertEquals(ActLogin.class, splash().nextScreen());
	}

	private ActLogin loginWith(ActLogin login, String name, String password) {
		type(login, R.id.et_name, name);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
		return login;
	}

	@Test
	public void loginAnswersEachCaseAndStoresTheAccountOnSuccess() throws Exception {
		AppBackend.addAccount("alice01", "secret1", "Alice", "", "");
		AppBackend.addAccount("mallory", "secret2", "Mal", "", "");
		AppBackend.setBlocked("mallory", true);
		ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();

		// These two are checked before any request: "abc" is 3 characters against a minimum of 4,
		// "12345" is 5 against 6; the toast is already there and the button stays enabled.
		loginWith(login, "abc", "secret1");
		assertEquals("用户名不能小于4位", ShadowToast.getTextOfLatestToast());
		loginWith(login, "alice01", "12345");
		assertEquals("密码不能小于6位", ShadowToast.getTextOfLatestToast());
		assertTrue(login.loginButton.isEnabled());

		// Wrong password, unknown name and blocked account are each answered by the backend, so
		// each toast is awaited, and none of them stores an account.
		loginWith(login, "alice01", "wrong99");
		waitForToast("密码错误");
		loginWith(login, "nobody1", "secret1");
		waitForToast("账号错误");
		loginWith(login, "mallory", "secret2");
		waitForToast("您的账号有问题，请联系管理员");
		assertTrue(new UserDao(app).queryUsers().isEmpty());

		loginWith(login, "alice01", "secret1");
		waitForToast("登录成功");
		UserInfo stored = new UserDao(app).queryUsers().get(0);
		assertEquals("alice01", stored.getUsername());
		assertEquals("Alice", stored.getName());
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
	}

	private ActZhuce register(String name, String password, String nick) throws Exception {
		ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
		// Registration is reached through the login screen's register button, the way a user gets
		// there.
		click(login, R.id.btn_register);
		ActZhuce reg = open(nextStarted(login));
		type(reg, R.id.phoneInput, name);
		type(reg, R.id.codeInput, password);
		type(reg, R.id.nameInput, nick);
		click(reg, R.id.zhuceInfoBtn);
		return reg;
	}

	@Test
	public void registerRefusesTakenNamesAndCreatesTheAccountWithTheChannel() throws Exception {
		AppBackend.addAccount("taken01", "secret1", "Taken", "860000000000001", "");
		register("ab", "secret1", "Bob");
		assertEquals("用户名不能小于4位", ShadowToast.getTextOfLatestToast());
		// The nickname is longer than 10 characters, refused on the device before any request.
		register("bob0001", "secret1", "超过十个字的一个很长昵称");
		assertEquals("昵称不能大于10位", ShadowToast.getTextOfLatestToast());
		register("taken01", "secret1", "Bob");
		waitForToast("账号重复，请重新输入");
		register("bob0001", "secret1", "Taken");
		waitForToast("昵称重复，请重新输入");
		// -1 for a name the backend does not have yet; after a successful registration the same
		// call gives 0.
		assertEquals(-1, AppBackend.points("bob0001"));

		ActZhuce reg = register("bob0001", "secret1", "Bob");
		waitForToast("注册成功");
		assertEquals(MainActivity.class.getName(), nextStarted(reg).getComponent().getClassName());
		assertEquals(0, AppBackend.points("bob0001"));
		assertEquals("bob0001", new UserDao(app).queryUsers().get(0).getUsername());
		// The new account's shop is the channel string the app sets during registration.
		assertEquals("官方渠道", reg.user.getShop());
	}
}
