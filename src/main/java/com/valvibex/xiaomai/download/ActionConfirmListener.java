/*
 * Positive-button handler for the confirmation dialog built by DownloadActionListener; pressing it
 * starts the download through that listener's startDownload.
 */
package com.valvibex.xiaomai.download;

import android.content.DialogInterface;

final class ActionConfirmListener implements DialogInterface.OnClickListener {
	private DownloadActionListener outter;

	ActionConfirmListener(DownloadActionListener outter) {
		this.outter = outter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		outter.startDownload();
	}
}
