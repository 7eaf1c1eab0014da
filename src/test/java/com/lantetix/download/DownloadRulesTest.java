/*
 * Checks, without a server, the rules that downloads and install reports depend on: an
 * RGDownloadItem keeps its fields through a Parcel, the setup report URL carries its fields in a
 * fixed order with a signature, and pausing sends the service a pause request. AdReportManager
 * keeps a static instance, so each test clears it afterwards.
 */
package com.lantetix.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;

import com.lantetix.download.bridge.DownloadBridge;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules downloads and install reports rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadRulesTest {

	/** The manager keeps the first context it is given: the next test's app needs a new one. */
	@After
	public void forgetTheManager() throws Exception {
		// Reflection is needed because the singleton field is private and has no reset method.
		Field instance = AdReportManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void theItemKeepsAllItsFieldsThroughAParcel() {
		// The constructor takes appId, apkUrl and appName in that order, as the expected string
		// shows.
		RGDownloadItem item = new RGDownloadItem("1001", "http://h/a.apk", "Notes");
		item.setAdId("com.example.notes");
		item.setChannel("s1");
		item.setExtra("APP");
		item.setTag("false");
		item.setTotalSize(300);
		item.setDownloadedSize(100);
		item.setPaused(true);
		Parcel parcel = Parcel.obtain();
		item.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		RGDownloadItem back = RGDownloadItem.CREATOR.createFromParcel(parcel);
		assertEquals("1001 http://h/a.apk Notes com.example.notes s1 APP false 300 100",
				back.getAppId() + " " + back.getApkUrl() + " " + back.getAppName() + " " + back.getAdId() + " "
						+ back.getChannel() + " " + back.getExtra() + " " + back.getTag() + " " + back.getTotalSize()
						+ " " + back.getDownloadedSize());
	}

	@Test
	public void theInstallReportGoesToTheSettingsServerWithItsFieldsAndASignature() {
		Application app = RuntimeEnvironment.getApplication();
		AdReportManager manager = AdReportManager.getInstance(app);
		// The signature is passed in first but comes out last as mid. The fields follow in the
		// order ad_id, app_id, ssn_id, aderTimestamp, dev_mode, after a host and a tid parameter.
		String url = AdReportManager.buildSetupUrl(manager, "sig", "1001", "APP", "s1", "123", "false");
		assertTrue(url, url.startsWith("http://ader.lantetix.example/"));
		assertTrue(url, url.contains("tid="));
		assertTrue(url, url.endsWith("&ad_id=1001&app_id=APP&ssn_id=s1&aderTimestamp=123&dev_mode=false&mid=sig"));
		// the seed (a device id) is longer than the ids it is mixed with
		String nid = AdReportManager.buildSignature("1001", "YOUR_RG_APP_ID", "0123456789abcdef0123456789abcdef", "s1", 123L);
		// Only non-emptiness is checked. A seed longer than the ids must not leave the signature
		// empty.
		assertFalse(nid.isEmpty());
	}

	@Test
	public void pausingADownloadAsksTheServiceToPauseNotToCancel() {
		Application app = RuntimeEnvironment.getApplication();
		// The first argument may be null for a pause. Only the context is needed to start the
		// service.
		new DownloadBridge(null, app).pauseDownload("1001");
		Intent intent = shadowOf(app).getNextStartedService();
		// Type 2 is what the service gets for a pause, as the test name says, and the ad is named
		// by its appid extra.
		assertEquals(2, intent.getIntExtra("type", -1));
		assertEquals("1001", intent.getStringExtra("appid"));
	}
}
