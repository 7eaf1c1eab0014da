package com.norrilia.wdj.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Before;

/** The jobs' screens as the signed-in user alice01 reaches them. */
abstract class JobsTestBase extends ScreensTestBase {
	static final String USER = "alice01";

	@Before
	public void signIn() {
		loggedIn(USER, "secret1", "Alice");
	}

	/** Opens the screen the given activity started last, as the system would. */
	static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
		T screen = open(nextStarted(from));
		assertEquals(expected, screen.getClass());
		return screen;
	}
}
