/*
 * Downloads one APK per url at a time into files/domob_download as id.apk, then opens the system
 * installer. A static set of running urls blocks duplicates: a second start for the same url, or a
 * missing url, reports repeat instead. Every listener call is posted to the main looper by code: 0
 * for start, 1 for finish, 2 for failure, and anything else for repeat. The url leaves the set in
 * the finally block, whether or not the download worked.
 */
package cn.domob.offer.wall.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.domob.offer.wall.api.AdInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * Fetches an offer's APK (the wall's download link, param url) into the app's files and hands it
 * to the installer; the listener hears of it on the main thread.
 */
public final class DownloadTask implements Runnable {
	/**
	 * Urls currently downloading, guarded by synchronizing on the set itself.
	 */
	private static final Set<String> running = new HashSet<String>();
	private final Context context;
	private final String url;
	private final AdInfo info;
	private final DownloadListener listener;
	/**
	 * Bound to the main looper, so it can be built on any thread while callbacks still land on the
	 * main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public DownloadTask(Context context, Uri uri, AdInfo info, DownloadListener listener) {
		// Keeps the application context, which outlives any activity while the worker thread runs.
		this.context = context.getApplicationContext();
		this.url = uri.getQueryParameter("url");
		this.info = info;
		this.listener = listener;
	}

	public final void start(Context context) {
		synchronized (running) {
			// add returns false when the url is already present, so only one task runs per url.
			if (url == null || !running.add(url)) {
				post(4);
				return;
			}
		}
		post(0);
		new Thread(this).start();
	}

	@Override
	public final void run() {
		File apk = new File(new File(context.getFilesDir(), "domob_download"), info.getId() + ".apk");
		try {
			apk.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			// Any status other than 200, even another 2xx, counts as failure.
			if (conn.getResponseCode() != 200) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			// Makes the file world-readable so the installer, running in another process, can read
			// it from private storage.
			apk.setReadable(true, false);
			// Finish is reported before the installer starts. If starting the installer then
			// throws, failure is also reported and the file is deleted.
			post(1);
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(install);
		} catch (Exception e) {
			// Deletes any partial file so the next attempt starts clean.
			apk.delete();
			post(2);
		} finally {
			synchronized (running) {
				running.remove(url);
			}
		}
	}

	private void post(final int what) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				switch (what) {
				case 0:
					listener.onDownloadStart(info);
					break;
				case 1:
					listener.onDownloadFinish(info);
					break;
				case 2:
					listener.onDownloadFailed(info);
					break;
				default:
					listener.onDownloadRepeat(info);
					break;
				}
			}
		});
	}
}
