/*
 * Service that starts a download for each start command: it copies the URL, file name, section
 * count, icon, texts and notification id from the intent extras into fields, builds a notification
 * through NotificationHelper, then hands itself to a DownloadRunnable on a new thread. That
 * runnable reads these fields back, calls prepareDirectory and stops the service when it finishes.
 * The fields are shared with the runnable and rewritten on every start command.
 */
package com.norrilia.wdj.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.norrilia.wdj.util.NotificationHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DownService extends Service {
	Intent emptyIntent;
	Date endTime;
	File dirFile;
	int iconRes;
	String url;
	String tickerText;
	String fileName;
	int notifyId;
	int sectionCount;
	String contentTitle;
	SimpleDateFormat dateFormat;
	Notification notification;
	PendingIntent pendingIntent;
	Intent serviceIntent;
	private File cachedFile;

	{
		 cachedFile = null;
		dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		   lastProgress = 0;
	}
	private String dirName = "downapp";
	private String logTag = "DownService";
	Date startTime;
	int lastProgress;
	Context context;

	/** Creates the download directory on external storage; returns false if storage is not mounted. */
	public boolean prepareDirectory() {
		boolean flag = true;
		String state = Environment.getExternalStorageState();
		if ("mounted".equals(state)) {
			// The folder is downapp under the external storage root; mkdirs also creates any
			// missing parent directories.
			dirFile = new File(Environment.getExternalStorageDirectory(),dirName);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			Log.i(logTag, (new StringBuilder("dirFile.getPath:")).append(dirFile.getPath()).toString());
		} else {
			flag = false;
		}
		return flag;
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
	}

	public void onDestroy() {
		super.onDestroy();
		Log.i(logTag, "DownService onDestroy");
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart after the process was killed brings no intent, so no download to run.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		serviceIntent = intent;
		context = this;
		url = intent.getStringExtra("url");
		fileName = intent.getStringExtra("filename");
		// Missing int extras fall back to -1, so sectionCount, iconRes and notifyId are -1 when
		// the caller leaves them out.
		sectionCount = intent.getIntExtra("sectionCount", -1);
		iconRes = intent.getIntExtra("icon", -1);
		tickerText = intent.getStringExtra("tickerText");
		contentTitle = intent.getStringExtra("contentTitle");
		notifyId = intent.getIntExtra("num", -1);
		emptyIntent = new Intent();
		// notifyId is used both as the PendingIntent request code and as the id passed to
		// buildNotification.
		pendingIntent = PendingIntent.getService(context, notifyId,
				emptyIntent, 0);
		notification = NotificationHelper.buildNotification(context, iconRes,
				tickerText, System.currentTimeMillis(), contentTitle, "准备下载",
				pendingIntent, notifyId);
		(new Thread(new DownloadRunnable(this))).start();
		// The base class result is START_STICKY unless compatibility mode applies; a sticky
		// restart then arrives with a null intent, which the check at the top handles.
		return super.onStartCommand(intent, flags, startId);
	}
}
