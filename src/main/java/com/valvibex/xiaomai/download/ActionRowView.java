/*
 * bind chooses the button label from SdkConfig.downloadStates for the app's download URL. When a
 * download is known, it also moves the shared progress view from SdkConfig.downloadViews into this
 * row. Sizes are in dp converted with SdkConfig.displayScale, so that value must be set before a
 * row is built.
 */
package com.valvibex.xiaomai.download;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.valvibex.xiaomai.SdkConfig;
import com.valvibex.xiaomai.model.AppInfo;
import com.valvibex.xiaomai.util.ApkUtil;
import com.valvibex.xiaomai.util.Constants;
import com.valvibex.xiaomai.util.DisplayUtil;

/**
 * The action part of a row: its button (points, download state) and the progress of a running
 * download.
 */
public class ActionRowView extends RelativeLayout {
	/**
	 * Set as the button's id so that showProgress can place the progress bar to its left.
	 */
	public static int downloadButtonId = 0x7f0a0101;
	public Button actionButton;

	public ActionRowView(Context context) {
		super(context);
		actionButton = new Button(context);
		actionButton.setId(downloadButtonId);
		actionButton.setTextSize(12);
		actionButton.setTextColor(Color.WHITE);
		actionButton.setPadding(0, 0, 0, 0);
		actionButton.setBackgroundColor(Color.parseColor("#3e7bcc"));
		// the row takes the click
		actionButton.setFocusable(false);
		actionButton.setClickable(false);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				DisplayUtil.dipToPx(70, SdkConfig.displayScale), DisplayUtil.dipToPx(32, SdkConfig.displayScale));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		params.rightMargin = DisplayUtil.dipToPx(8, SdkConfig.displayScale);
		actionButton.setLayoutParams(params);
		addView(actionButton);
	}

	/** Shows the progress of the app's running download in this row. */
	public void showProgress(Context context, AppInfo app, int state) {
		DownloadProgressView progress = (DownloadProgressView) SdkConfig.downloadViews.get(app.getDownloadUrl());
		// A View has only one parent, and the same progress view is shared by every row showing
		// that URL. It is therefore taken from its old row before being added here, and nothing
		// changes when it already sits here.
		if (progress == null || progress.getParent() == this) {
			return;
		}
		if (progress.getParent() != null) {
			((ViewGroup) progress.getParent()).removeView(progress);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				DisplayUtil.dipToPx(140, SdkConfig.displayScale), DisplayUtil.dipToPx(16, SdkConfig.displayScale));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.LEFT_OF, downloadButtonId);
		progress.setLayoutParams(params);
		addView(progress);
	}

	/** Sets the button for the app's state: its points, or its download's state. */
	public void bind(Context context, AppInfo app, int position, int source) {
		Integer status = (Integer) SdkConfig.downloadStates.get(app.getDownloadUrl());
		if (status == null) {
			// With no known download, installed apps get the installed label and others show
			// points times SdkConfig.pointsRate, truncated. E.g. 15 points at rate 1.5 give 22.5
			// and show +22.
			actionButton.setText(ApkUtil.isInstalled(app.getPackageName()) ? "已安装"
					: "+" + (int) (app.getPoints() * SdkConfig.pointsRate));
			return;
		}
		showProgress(context, app, source);
		switch (status.intValue()) {
		case Constants.STATUS_DOWNLOADING:
			actionButton.setText("下载中");
			break;
		case Constants.STATUS_PAUSED:
			actionButton.setText("点击继续下载");
			break;
		case Constants.STATUS_COMPLETED:
			actionButton.setText("立即安装");
			break;
		// Any status but the three above gets the download-again label.
		default:
			actionButton.setText("重新下载");
		}
	}
}
