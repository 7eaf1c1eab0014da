/*
 * Base for tests that run as one user: every test starts with USER signed in. Its helpers open the
 * screen an activity started, or tap a named row of the main task list and return the intent it
 * started.
 */
package com.norrilia.wdj.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norrilia.wdj.adapter.MainView;

import org.junit.Before;
import org.robolectric.Robolectric;

/** The jobs' screens as the signed-in user alice01 reaches them. */
abstract class JobsTestBase extends ScreensTestBase {
	static final String USER = "alice01";

	@Before
	public void signIn() {
		loggedIn(USER, "secret1", "Alice");
	}

	/** Opens the screen the given activity started last, as the system would. */
	static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
		// Asserts the exact class, so a subclass of expected fails.
		T screen = open(nextStarted(from));
		assertEquals(expected, screen.getClass());
		return screen;
	}

	/** Taps the task list's row of that name as the main screen shows it; the intent it starts. */
	static Intent openRow(String name) throws Exception {
		Activity host = Robolectric.setupActivity(Activity.class);
		View root = new MainView(host).createView();
		// The task list fills in the background, so rows are searched only after dataSource reads
		// 1.
		waitFor(() -> MainView.dataSource == 1);
		int pos = 0;
		while (!name.equals(((java.util.Map<?, ?>) MainView.taskList.get(pos)).get("name"))) pos++;
		ListView list = (ListView) root.findViewById(R.id.main_listview);
		list.performItemClick(null, pos, pos);
		// Null when the tap started nothing.
		return shadowOf(host).getNextStartedActivity();
	}
}
