/*
 * Dialog button handler that starts the download of the full-version URL it was built with,
 * through the owning VersionCheckHandler's activity.
 */
package com.norrilia.wdj.app;

import android.content.DialogInterface;

final class FullVersionClickListener implements DialogInterface.OnClickListener {
	final VersionCheckHandler parent;
	private final String url;

	FullVersionClickListener(VersionCheckHandler handler, String downUrl) {
		this.parent = handler;
		this.url = downUrl;
	}

	public final void onClick(DialogInterface dialog, int which) {
		this.parent.activity.startUpgradeDownload(this.url);
	}
}
