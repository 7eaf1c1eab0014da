package com.norrilia.wdj.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import backend.AppBackend;
import backend.StandIns;

/** The upgrade download: progress notification, the file in downapp, then the installer. */
@RunWith(RobolectricTestRunner.class)
public class DownServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		StandIns.startOnce();
		AppBackend.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void start(String url) throws Exception {
		Intent intent = new Intent(app, DownService.class);
		intent.putExtra("url", url);
		intent.putExtra("filename", "qsz.apk");
		intent.putExtra("sectionCount", 3);
		intent.putExtra("icon", android.R.drawable.stat_sys_download);
		intent.putExtra("tickerText", "软件升级");
		intent.putExtra("contentTitle", "版本升级");
		intent.putExtra("num", 1);
		DownService service = Robolectric.buildService(DownService.class, intent).create().get();
		service.onStartCommand(intent, 0, 1);
		for (int i = 0; i < 300 && !shadowOf(service).isStoppedBySelf(); i++) Thread.sleep(100);
	}

	private String text() {
		Notification n = shadowOf(notifications).getNotification(1);
		assertNotNull(n);
		return n.extras.getString(Notification.EXTRA_TEXT);
	}

	@Test
	public void downloadsTheApkAndOpensTheInstaller() throws Exception {
		byte[] apk = new byte[120000];
		new Random(3).nextBytes(apk);
		AppBackend.putFile("/download/new.apk", apk);

		start("http://api.wdj.example/download/new.apk");

		File file = new File(Environment.getExternalStorageDirectory(), "downapp/qsz.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertEquals("软件已经下载100%", text());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(file, new File(install.getData().getPath()));
	}

	@Test
	public void aRestartWithoutAnIntentStopsTheService() {
		DownService service = Robolectric.buildService(DownService.class).create().get();
		assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 2));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void failedDownloadShowsTheRetryNotification() throws Exception {
		start("http://api.wdj.example/download/gone.apk");

		assertEquals("点我继续下载", text());
		Intent retry = shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent();
		assertEquals("http://api.wdj.example/download/gone.apk", retry.getStringExtra("url"));
	}
}
