package com.norrilia.wdj.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the full-version download URL from the version reply in a browser. The button index is
 * ignored.
 */
final class OfferAdapter implements DialogInterface.OnClickListener {
	final VersionCheckHandler parent;
	private final String url;

	OfferAdapter(VersionCheckHandler handler, String downUrl) {
		this.parent = handler;
		this.url = downUrl;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		parent.owner.context.startActivity(intent);
	}
}
