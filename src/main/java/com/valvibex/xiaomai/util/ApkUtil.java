package com.valvibex.xiaomai.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.valvibex.xiaomai.SdkConfig;
import com.valvibex.xiaomai.model.AppInfo;
import com.valvibex.xiaomai.model.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ApkUtil {
	private static Context appContext;
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * The SDK needs the network and the sd card; missing permissions are shown as a toast on
	 * the given handler and make this return false. Creates the download directory.
	 */
	public static boolean checkEnvironment(final Context context, Handler handler) {
		appContext = context.getApplicationContext();
		String[] needed = { Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE };
		for (final String permission : needed) {
			if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "缺少权限 " + permission, Toast.LENGTH_LONG).show();
					}
				});
				return false;
			}
		}
		new File(Constants.DOWNLOAD_DIR).mkdirs();
		return true;
	}

	/** Adds to the local balance and returns it. */
	public static int addPoints(Context context, int points) {
		SharedPreferences sp = context.getSharedPreferences(Constants.PREFS_NAME, 0);
		int balance = sp.getInt(Constants.KEY_POINTS, 0) + points;
		sp.edit().putInt(Constants.KEY_POINTS, balance).commit();
		return balance;
	}

	/**
	 * Opens the installed app when launch is set, lets it run activeTime seconds and passes when
	 * it is still installed then; otherwise shows tip and fails.
	 */
	public static boolean checkActivation(String packageName, final Context context, DownloadInfo info,
			final String tip, int activeTime, boolean launch) throws InterruptedException {
		if (info == null) {
			return false;
		}
		if (launch) {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
		if (activeTime > 0) {
			Thread.sleep(activeTime * 1000L);
		}
		if (isInstalled(packageName)) {
			return true;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
			}
		});
		return false;
	}

	/** The local copy of an icon: by its url, or a path as it is. Null when not fetched yet. */
	public static Drawable loadIcon(String urlOrPath) {
		if (urlOrPath == null) {
			return null;
		}
		String path = urlOrPath.startsWith("http") ? iconPath(urlOrPath) : urlOrPath;
		return new File(path).exists() ? Drawable.createFromPath(path) : null;
	}

	public static String iconPath(String iconUrl) {
		return Constants.DOWNLOAD_DIR + ".icons/" + Integer.toHexString(String.valueOf(iconUrl).hashCode()) + ".png";
	}

	/** Fetches the icons of the apps that have no local copy yet; one failure skips one icon. */
	public static void prefetch(List apps) {
		if (apps == null) {
			return;
		}
		for (Iterator it = new ArrayList(apps).iterator(); it.hasNext();) {
			AppInfo app = (AppInfo) it.next();
			File file = new File(app.getIconPath());
			if (app.getIconUrl() == null || file.exists()) {
				continue;
			}
			try {
				file.getParentFile().mkdirs();
				HttpURLConnection conn = (HttpURLConnection) new URL(app.getIconUrl()).openConnection();
				conn.setConnectTimeout(10000);
				InputStream in = conn.getInputStream();
				File part = new File(file.getPath() + ".part");
				OutputStream out = new FileOutputStream(part);
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();
				part.renameTo(file);
			} catch (Exception e) {
				ErrorLogger.log("icon not fetched: " + app.getIconUrl(), e);
			}
		}
	}

	public static boolean isInstalled(String packageName) {
		try {
			appContext.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** At most three downloads run at once. */
	public static boolean isDownloadLimitReached() {
		int running = 0;
		for (Iterator it = SdkConfig.downloadStates.values().iterator(); it.hasNext();) {
			if (Integer.valueOf(Constants.STATUS_DOWNLOADING).equals(it.next())) {
				running++;
			}
		}
		return running >= 3;
	}
}
