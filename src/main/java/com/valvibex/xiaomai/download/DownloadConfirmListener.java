/*
 * Positive-button handler for the DownloadClickListener dialog. It creates the
 * DownloadProgressView for the URL, registers it, marks the URL downloading, counts the download
 * and starts the workers. It then shows progress in the row and replaces the button's listener
 * with a DownloadActionListener, so later clicks pause, resume or install instead of reopening the
 * dialog.
 */
package com.valvibex.xiaomai.download;

import android.content.DialogInterface;
import android.widget.Toast;

import com.valvibex.xiaomai.SdkConfig;
import com.valvibex.xiaomai.util.Constants;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {
	private DownloadClickListener outter;

	DownloadConfirmListener(DownloadClickListener outter) {
		this.outter = outter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DownloadProgressView downloadCallback = new DownloadProgressView(
				outter.context, outter.appInfo,(outter.state == Constants.STATE_WITH_HANDLER ? outter.handler : null));

		SdkConfig.downloadStates.put(outter.appInfo.getDownloadUrl(),
				Constants.STATUS_DOWNLOADING);
		SdkConfig.downloadViews.put(
				outter.appInfo.getDownloadUrl(), downloadCallback);

		AppStats.recordDownload(outter.appInfo);

		downloadCallback.startWorkers();
		Toast.makeText(outter.context,
				new StringBuilder(outter.appInfo.getName()).append(" 下载开始").toString(),
				Toast.LENGTH_LONG).show();
		
		if (outter.viewHolder != null) {
			outter.viewHolder.showProgress(outter.context, outter.appInfo,
					outter.state);
			outter.viewHolder.actionButton.setText("下载中");
			// Uses the six-argument constructor, which leaves showDialog false.
			outter.viewHolder.actionButton.setOnClickListener(new DownloadActionListener(
					outter.context, outter.appInfo, outter.index,
					outter.state, outter.viewHolder, outter.handler));
		}
	}
}
