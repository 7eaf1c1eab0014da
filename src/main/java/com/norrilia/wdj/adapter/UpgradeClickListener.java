package com.norrilia.wdj.adapter;

import android.content.DialogInterface;
import android.content.Intent;

import com.norrilia.wdj.app.R;
import com.norrilia.wdj.service.DownService;

/**
 * Starts the upgrade download of the version reply's URL, as MainActivity.startUpgradeDownload
 * does. The button index is ignored.
 */
final class UpgradeClickListener implements DialogInterface.OnClickListener {
	final VersionCheckHandler parent;
	private final String url;

	UpgradeClickListener(VersionCheckHandler handler, String downUrl) {
		this.parent = handler;
		this.url = downUrl;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(parent.owner.context, DownService.class);
		intent.putExtra("url", url);
		intent.putExtra("filename", "qsz.apk");
		intent.putExtra("sectionCount", 5);
		intent.putExtra("icon", R.drawable.diqi_notify_icon);
		intent.putExtra("tickerText", "软件升级");
		intent.putExtra("contentTitle", "版本升级");
		intent.putExtra("num", 1);
		parent.owner.context.startService(intent);
	}
}
