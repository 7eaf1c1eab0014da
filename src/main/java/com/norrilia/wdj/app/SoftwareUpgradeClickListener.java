/*
 * Dialog button handler that starts the download of the upgrade URL from the version reply,
 * through the owning VersionCheckHandler's activity.
 */
package com.norrilia.wdj.app;

import android.content.DialogInterface;

final class SoftwareUpgradeClickListener implements
		DialogInterface.OnClickListener {
	final VersionCheckHandler parent;
	private final String url;

	SoftwareUpgradeClickListener(VersionCheckHandler handler, String downUrl) {
		this.parent = handler;
		this.url = downUrl;
	}

	public final void onClick(DialogInterface dialog, int which) {
		parent.activity.startUpgradeDownload(url);
	}
}
