/*
 * Static helpers shared by the pop-up dialog and ApkDownload. They pick which cached ad to show
 * next, keep the picture cache and the APK path in one storage root, answer whether a package is
 * installed, and fire toasts and stat requests that can be called from any thread. The
 * ".part"-then-rename step in downimg keeps every file under its final name complete.
 */
package com.valneno.sdkoffer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;

/** The pop-up ad's helpers: which ad comes next, the picture cache, APK files, toasts, stats. */
final class PopAdHelper {
	private PopAdHelper() {
	}

	/** Where pictures (under /qumi/) and APKs go: external storage when mounted, else app files. */
	static String savePath(Context context) {
		// Both the picture cache and the APKs rely on this one rule, so changing it moves where
		// every reader looks.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return context.getFilesDir().getPath();
	}

	/** The index, from start on and wrapping round, of the first ad whose app isn't installed; -1 if none. */
	static int nextAdToShow(Context context, JSONArray ads, int start) {
		int n = ads.length();
		for (int k = 0; k < n; k++) {
			// The double modulo wraps any start value, negative ones included. For example, with n
			// = 5, a start of 7 gives index 2 and a start of -1 gives index 4. An empty array
			// returns -1 without looping.
			int i = ((start + k) % n + n) % n;
			// An entry that isn't an object gets a null package, which checkWhetherExists calls
			// not installed, so such an entry is chosen.
			String pkg = ads.optJSONObject(i) == null ? null : ads.optJSONObject(i).optString("package_name");
			if (!checkWhetherExists(context, pkg)) {
				return i;
			}
		}
		return -1;
	}

	/** Caches the picture at url as /qumi/<its file name>, unless it is there already. */
	static void downimg(Context context, String url) {
		try {
			String[] parts = url.split("/");
			// The cache key is only the last URL segment, so two URLs ending in the same file name
			// share one cached file.
			File file = new File(savePath(context) + "/qumi/" + parts[parts.length - 1]);
			// An existing file is taken as complete, which holds because writes go through ".part"
			// and a rename.
			if (file.exists()) {
				return;
			}
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(6000);
			// A non-200 status leaves nothing on disk, so the next call tries again.
			if (conn.getResponseCode() != 200) {
				return;
			}
			InputStream in = conn.getInputStream();
			File part = new File(file.getPath() + ".part");
			OutputStream out = new FileOutputStream(part);
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			// The rename publishes the picture only after every byte is written.
			part.renameTo(file);
		} catch (Exception e) {
			Log.e("downimg", String.valueOf(e));
		}
	}

	static boolean checkWhetherExists(Context context, String pkg) {
		// A null or empty package counts as not installed, which makes such ads eligible in
		// nextAdToShow.
		if (pkg == null || pkg.length() == 0) {
			return false;
		}
		try {
			// getPackageInfo throws NameNotFoundException for an unknown package, and that
			// exception is the "not installed" answer.
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	static boolean fileexist(Context context, String appName) {
		return new File(savePath(context) + File.separator + appName + ".apk").exists();
	}

	static void toast(final Context context, final String msg) {
		// Posting to the main looper lets download threads and Timer tasks show toasts.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Tells the stats server that the pop-up ad's app was installed. */
	static void announceInstalledpop(final String adId, final String trackId) {
		// Fire-and-forget: the request runs on its own thread and its response is ignored.
		new Thread(new Runnable() {
			@Override
			public void run() {
				UrlReader.connectToURL("http://stats.adnetwork.example/api/sdk/intercut/stat/actived?", QuMiServer.urlParams
						+ "&ad_id=" + adId + "&track_id=" + trackId + "&from=intercut&");
			}
		}).start();
	}
}
