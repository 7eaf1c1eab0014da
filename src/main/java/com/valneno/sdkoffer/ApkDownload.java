/*
 * Worker thread that streams the APK at url into a ".part" file beside the final path and updates
 * a notification every ten percent. It then renames the file and posts a tap-to-install notice
 * under the same id. It also opens the installer at once and starts an InstallWatch that polls
 * until the package appears. If anything fails, the partial file is removed and the notice changes
 * to a failure text. Run it with start(), since all of this, network included, happens in run().
 */
package com.valneno.sdkoffer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;

/**
 * Downloads the pop-up ad's APK as <appName>.apk with its progress in a notification, then opens
 * the installer and waits for the install (InstallWatch).
 */
final class ApkDownload extends Thread {
	private final Context context;
	private final String url;
	private final int notifyId;
	private final String appName;
	private final String pkg;
	private final String trackId;

	ApkDownload(Context context, String url, int notifyId, String appName, String pkg, String trackId) {
		this.context = context;
		this.url = url;
		this.notifyId = notifyId;
		this.appName = appName;
		this.pkg = pkg;
		this.trackId = trackId;
	}

	@Override
	public void run() {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The path comes from PopAdHelper.savePath, so it matches what fileexist checks and where
		// installApk looks.
		File apk = new File(PopAdHelper.savePath(context) + File.separator + appName + ".apk");
		// Writing to ".part" first means a broken download never appears under the final name,
		// which fileexist would take as a finished APK.
		File part = new File(apk.getPath() + ".part");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			// A non-200 status throws into the catch, so no file is kept and the failure notice is
			// shown.
			if (conn.getResponseCode() != 200) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			}
			// getContentLength gives -1 when the server sends no length, which keeps percent at 0
			// throughout.
			long size = conn.getContentLength();
			InputStream in = conn.getInputStream();
			part.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(part);
			byte[] buf = new byte[8192];
			long done = 0;
			int shown = -1;
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				done += n;
				int percent = size > 0 ? (int) (done * 100 / size) : 0;
				// The notice is redrawn only when the tens digit changes. For example, with size
				// 1,000,000 and done 250,000, percent is 25 and the bucket is 2, so a whole
				// download posts about eleven updates.
				if (percent / 10 != shown) {
					shown = percent / 10;
					nm.notify(notifyId, notice(appName, "下载中 " + percent + "%", null));
				}
			}
			out.close();
			in.close();
			part.renameTo(apk);
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			nm.notify(notifyId, notice(appName, "下载完成,点击安装",
					PendingIntent.getActivity(context, notifyId, install, 0)));
			context.startActivity(install);
			Timer timer = new Timer();
			// The first check runs after 10 s and then every 20 s, on this new Timer, which
			// InstallWatch cancels itself. The notify id doubles as the ad id it reports.
			timer.schedule(new InstallWatch(context, appName, String.valueOf(notifyId), trackId, timer, pkg), 10000, 20000);
		} catch (Exception e) {
			// The ".part" file may be partial or absent, and deleting it in either case leaves no
			// stale fragment.
			part.delete();
			nm.notify(notifyId, notice(appName, "下载失败", null));
		}
	}

	/**
	 * A content intent is attached only when given, and together with auto-cancel, so tapping the
	 * finished notice opens the installer and dismisses the notice.
	 */
	private Notification notice(String title, String text, PendingIntent intent) {
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(title).setContentText(text);
		if (intent != null) {
			builder.setContentIntent(intent).setAutoCancel(true);
		}
		return builder.getNotification();
	}
}
