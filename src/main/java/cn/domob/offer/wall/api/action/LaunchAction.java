/*
 * Builds a launch intent from the pkg and run query parameters and starts it as a new task. A
 * missing package, a missing launch intent or a failed start all lead to the catch block, which
 * prefers the failsafe link over plain failure. After a successful start, an offer with extra text
 * gets the toast callback instead of the success callback.
 */
package cn.domob.offer.wall.api.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.domob.offer.wall.api.AdInfo;

/**
 * Opens an installed offer app (the wall's launch link: pkg, optional run activity, failsafe
 * link for when it can't be opened).
 */
public final class LaunchAction {
	private final Context context;
	private final Uri uri;
	private final AdActionListener listener;
	private final AdInfo info;

	public LaunchAction(Context context, Uri uri, AdActionListener listener, AdInfo info) {
		this.context = context;
		this.uri = uri;
		this.listener = listener;
		this.info = info;
	}

	public final void execute() {
		String pkg = uri.getQueryParameter("pkg");
		String run = uri.getQueryParameter("run");
		Intent intent = null;
		if (pkg != null) {
			if (run != null && run.length() > 0) {
				// When run is given, the named activity is started directly; for example,
				// pkg=a.b&run=a.b.Main.
				intent = new Intent(Intent.ACTION_MAIN).setClassName(pkg, run);
			} else {
				intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
			}
		}
		try {
			if (intent == null) {
				// Thrown only to reach the shared failure handling below.
				throw new IllegalStateException("not installed: " + pkg);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			String failsafe = uri.getQueryParameter("failsafe");
			if (failsafe != null && failsafe.length() > 0) {
				listener.onFailsafeResult(failsafe, info);
			} else {
				listener.onLaunchFailed(info);
			}
			return;
		}
		if (info.getExtra() != null && info.getExtra().length() > 0) {
			listener.onToastMessage(info);
		} else {
			listener.onActionSuccess(info);
		}
	}
}
