/*
 * Base for the screen tests, setting up each test as a phone would: the in-process backend is
 * started once per JVM and reset, the permissions the app checks are granted, and the telephony
 * device id is fixed to IMEI. It also clears the static MainView caches and a file on external
 * storage so nothing from an earlier test carries over. The looper runs in PAUSED mode, so posted
 * tasks run only when idle() is called; waitFor therefore alternates idling with short sleeps
 * while the app's worker threads finish. The helpers open activities from intents, type and click
 * as a user would, and store a logged-in account.
 */
package com.norrilia.wdj.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import backend.AppBackend;
import backend.StandIns;

import com.norrilia.wdj.adapter.MainView;
import com.norrilia.wdj.model.UserDao;
import com.norrilia.wdj.model.UserInfo;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** The app as a phone runs it: backend replacement up, permissions granted, a device id. */
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class ScreensTestBase {
	/**
	 * The same id goes to TelephonyManager and to every account loggedIn creates, so the backend
	 * account and the device agree.
	 */
	static final String IMEI = "860000000000042";
	Application app;

	@Before
	public void startDevice() throws Exception {
		// Start happens once per JVM, while reset runs before every test so accounts, points and
		// history start empty.
		StandIns.startOnce();
		AppBackend.reset();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		// ZonesTest writes another device id into this file to show the credit refused, so it is
		// removed here before each test.
		new File("/sdcard/zyxx/ranli/xx.txt").delete();
		// These statics cache the task list between activities; clearing them forces a fresh load,
		// and ZonesTest waits for dataSource to become 1 after it.
		MainView.taskList = null;
		MainView.exchangeInfo = null;
		MainView.dataSource = 0;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's worker threads and the main looper run until done holds. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		// At most 300 rounds of 50 ms, about 15 seconds; the condition is checked again after a
		// final idle, so a result posted during the last sleep still counts.
		for (int i = 0; i < 300 && !done.call(); i++) {
			idle();
			Thread.sleep(50);
		}
		idle();
		assertTrue("timed out", done.call());
	}

	static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The next activity the given one started, waited for. */
	static Intent nextStarted(final Activity from) throws Exception {
		// getNextStartedActivity removes the intent from the shadow's queue, so once seen it is
		// kept in this one-element array rather than asked for again.
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				if (next[0] == null) next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Starts the activity an intent names, as the system does. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) throws Exception {
		assertNotNull(intent);
		// The intent must name an explicit component, or getComponent returns null and this
		// throws; the cast to T is unchecked and fails only where the caller uses the result.
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return a;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// Asserting performClick's return fails the test when the view has no click listener,
		// rather than letting the click silently do nothing.
		assertTrue(v.performClick());
		idle();
	}

	/** An account on the backend that is also stored on this device, as after a login. */
	UserInfo loggedIn(String username, String password, String name) {
		// The account is made on the backend and also written to the local UserDao, so the app
		// starts as if a login had already succeeded.
		AppBackend.addAccount(username, password, name, IMEI, "");
		UserInfo u = new UserInfo();
		u.setUsername(username);
		u.setPassword(password);
		u.setName(name);
		u.setImei(IMEI);
		new UserDao(app).insertUser(u);
		return u;
	}
}
