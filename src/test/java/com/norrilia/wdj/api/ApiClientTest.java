package com.norrilia.wdj.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import com.norrilia.wdj.model.UserInfo;
import com.norrilia.wdj.task.SyncTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.AppBackend;
import backend.StandIns;

/** A task's ApiClient call reaches the backend signed, and a dead server reaches the handler as "-1". */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
	private Application app;
	private final List<Message> replies = new ArrayList<Message>();

	@Before
	public void setUp() throws Exception {
		StandIns.startOnce();
		AppBackend.reset();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// This id must equal the one given to addAccount for the backend to find the device's
		// account.
		shadowOf(tm).setDeviceId("860000000000001");
	}

	@After
	public void tearDown() {
		AppBackend.setDown(false);
	}

	/**
	 * Joins the task for up to 30 seconds, then idles the main looper so the posted message
	 * reaches the handler. It requires exactly one reply and removes it, so each run starts with
	 * an empty list.
	 */
	private String runSync() throws Exception {
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain(msg) copies the message, because the looper may reuse the
				// original once handleMessage returns.
				replies.add(Message.obtain(msg));
			}
		};
		Thread t = new Thread(new SyncTask(app, new UserInfo(), handler));
		t.start();
		t.join(30000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, replies.size());
		return replies.remove(0).obj.toString();
	}

	@Test
	public void syncTaskGetsTheDevicesAccountOrMinusOneFromADeadServer() throws Exception {
		AppBackend.addAccount("alice01", "secret1", "Alice", "860000000000001", "");
		JSONObject reply = new JSONObject(runSync());
		assertEquals(ResultCodes.ACCOUNT_EXISTS, reply.getInt("result"));
		assertEquals("alice01", reply.getString("username"));
		assertEquals("Alice", reply.getString("name"));

		AppBackend.setDown(true);
		// With the server down, the task sends the plain string "-1" instead of a JSON reply.
		assertEquals("-1", runSync());
		assertTrue(replies.isEmpty());
	}
}
