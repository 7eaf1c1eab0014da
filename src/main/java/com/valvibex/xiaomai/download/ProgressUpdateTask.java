/*
 * Posted to the UI thread by prepareDownload to show the bar and the percentage computed from
 * fileSize and downloaded. At 100% it relabels the row's download button and marks the URL
 * completed, so the next DownloadActionListener click installs the APK.
 */
package com.valvibex.xiaomai.download;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.text.Html;

import com.valvibex.xiaomai.SdkConfig;
import com.valvibex.xiaomai.util.Constants;

final class ProgressUpdateTask implements Runnable {
	private DownloadProgressView outter;
	private String url;

	ProgressUpdateTask(DownloadProgressView outter, String url) {
		this.outter = outter;
		this.url = url;
	}

	@Override
	public final void run() {
		outter.progressBar.setMax(outter.fileSize);
		outter.progressBar.setProgress(outter.downloaded.get());
		// Float division, truncated for display: 512 of 1,024 bytes gives 50%. The completed
		// branch runs only when downloaded equals fileSize exactly.
		float percent = (float) outter.downloaded.get() / outter.fileSize * 100F;
		outter.statusText.setText((new StringBuilder(String.valueOf((int) percent))).append("%").toString());
		if (percent == 100F) {
			if (outter.getParent() != null) {
				// The view's parent must be a RelativeLayout that also holds the button with
				// ActionRowView.downloadButtonId.
				RelativeLayout parent = (RelativeLayout) outter.getParent();
				Button view = (Button) parent.findViewById(ActionRowView.downloadButtonId);
				view.setText(Html.fromHtml("立即安装"));
			}
			SdkConfig.downloadStates.put(url,
					Constants.STATUS_COMPLETED);
		}
	}
}
