/*
 * A process-wide receiver for package-added broadcasts that matches new packages against offers
 * queued by add. init registers one instance on the application context; calling it again only
 * swaps the listener. Matches are removed under the class lock, and the listener is told outside
 * the lock, once per matching offer.
 */
package cn.domob.offer.wall.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.domob.offer.wall.api.AdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the offers whose APK was fetched from the wall and tells the install listener when the
 * system installs one of them.
 */
public final class DownloadManager extends BroadcastReceiver {
	private static DownloadManager instance;
	private static InstallListener listener;
	/**
	 * Offers waiting for install, guarded by the class lock that the synchronized static methods
	 * also take.
	 */
	private static final List<AdInfo> pending = new ArrayList<AdInfo>();

	public static synchronized void init(Context context, InstallListener installListener) {
		listener = installListener;
		if (instance == null) {
			instance = new DownloadManager();
			IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
			// Package broadcasts carry a package: URI, so the filter needs this scheme to match
			// them.
			filter.addDataScheme("package");
			context.getApplicationContext().registerReceiver(instance, filter);
		}
	}

	public static synchronized DownloadManager getInstance() {
		return instance;
	}

	public static synchronized void add(AdInfo info) {
		pending.add(info);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// For package:com.example.app, the scheme-specific part is com.example.app.
		String pkg = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
		List<AdInfo> installed = new ArrayList<AdInfo>();
		synchronized (DownloadManager.class) {
			for (AdInfo info : pending) {
				if (info.getPkg() != null && info.getPkg().equals(pkg)) {
					installed.add(info);
				}
			}
			// Removing matches means a later reinstall of the package does not report the same
			// offer again.
			pending.removeAll(installed);
		}
		for (AdInfo info : installed) {
			if (listener != null) {
				listener.onInstallSuccess(info);
			}
		}
	}
}
