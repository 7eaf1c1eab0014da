/*
 * Click handler for a row's action button that drives one app's download through its states. Each
 * click records a DownloadInfo in SdkConfig.downloads and counts the click. If a
 * DownloadProgressView is already registered for the URL, the URL's entry in
 * SdkConfig.downloadStates decides whether to pause, continue, restart or install. Otherwise the
 * listener either asks first in a dialog, whose positive button calls startDownload, or starts at
 * once. All of this state is shared with the other listeners through the SdkConfig maps, which are
 * keyed by download URL.
 */
package com.valvibex.xiaomai.download;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvibex.xiaomai.SdkConfig;
import com.valvibex.xiaomai.model.AppInfo;
import com.valvibex.xiaomai.model.DownloadInfo;
import com.valvibex.xiaomai.util.ApkUtil;
import com.valvibex.xiaomai.util.Constants;

import java.io.File;

public final class DownloadActionListener implements View.OnClickListener {
	private Context context;
	private AppInfo appInfo;
	private int index;
	private int state;
	private ActionRowView viewHolder;
	private Handler handler;
	/**
	 * Only the seven-argument constructor sets this field. The six-argument one leaves it false,
	 * so that listener starts downloading without asking.
	 */
	private boolean showDialog;

	public DownloadActionListener(Context context, AppInfo appInfo, int index,
			int state, ActionRowView holder, Handler handler) {
		super();
		this.context = context;
		this.appInfo = appInfo;
		this.index = index;
		this.state = state;
		this.viewHolder = holder;
		this.handler = handler;
	}

	public DownloadActionListener(Context context, AppInfo appInfo, int index,
			int state, ActionRowView holder, Handler handler, boolean showDialog) {
		super();
		this.context = context;
		this.appInfo = appInfo;
		this.index = index;
		this.state = state;
		this.viewHolder = holder;
		this.showDialog = showDialog;
		this.handler = handler;
	}

	/**
	 * The URL is marked downloading and its view registered before the workers start, so a second
	 * click finds the view and pauses instead of creating another download. The handler is passed
	 * only when state equals STATE_WITH_HANDLER, so only those rows receive update messages.
	 */
	final void startDownload() {

		DownloadProgressView downloadCallback = new DownloadProgressView(
				context, appInfo,
				(state == Constants.STATE_WITH_HANDLER ? handler : null));

		SdkConfig.downloadStates.put(appInfo.getDownloadUrl(),
				Constants.STATUS_DOWNLOADING);
		SdkConfig.downloadViews.put(appInfo.getDownloadUrl(),
				downloadCallback);
		AppStats.recordDownload(appInfo);
		downloadCallback.startWorkers();
		Toast.makeText(context,
				new StringBuilder(appInfo.getName()).append(" 下载开始").toString(),
				Toast.LENGTH_LONG).show();
		if (viewHolder != null) {
			viewHolder.showProgress(context, appInfo, state);
			viewHolder.actionButton.setText("下载中");
		}
	}

	@Override
	public final void onClick(View view) {

		// The limit is checked only for URLs not already tracked, so an existing download can
		// still be paused or installed when the limit is reached.
		if (ApkUtil.isDownloadLimitReached()
				&& !SdkConfig.downloadStates.containsKey(appInfo.getDownloadUrl())) {
			Toast.makeText(context, "亲，最多同时下载三个应用哦", Toast.LENGTH_LONG).show();
		} else {
			DownloadInfo downloadInfo = new DownloadInfo();
			downloadInfo.setState(state);
			downloadInfo.setIndex(index);
			downloadInfo.setAppInfo(new AppInfo(appInfo));
			// Stored under the package name, so any earlier entry for the same package is
			// replaced.
			SdkConfig.downloads.put(appInfo.getPackageName(),
					downloadInfo);
			AppStats.recordClick(downloadInfo.getAppInfo());
			DownloadProgressView downloadCallback = (DownloadProgressView) SdkConfig.downloadViews
					.get(appInfo.getDownloadUrl());
			if (downloadCallback != null) {
				// Unboxes the state entry. Every URL with a registered view also has a state,
				// because startDownload and DownloadConfirmListener always write both maps
				// together.
				if (((Integer) SdkConfig.downloadStates.get(appInfo.getDownloadUrl())).intValue() == Constants.STATUS_DOWNLOADING) {
					downloadCallback.pauseDownload();
					viewHolder.actionButton.setText("点击继续下载");
				} else if (((Integer) SdkConfig.downloadStates.get(appInfo.getDownloadUrl())).intValue() == Constants.STATUS_PAUSED) {
					// Resuming checks the limit again. On refusal the method returns before
					// notifyHandlers and leaves the button text unchanged.
					if (ApkUtil.isDownloadLimitReached()) {
						Toast.makeText(context, "亲，最多同时下载三个应用哦", Toast.LENGTH_LONG).show();
						return;
					} else {
						viewHolder.actionButton.setText("下载中");
						downloadCallback.continueDownload();
					}
				} else if (((Integer) SdkConfig.downloadStates.get(appInfo.getDownloadUrl())).intValue() == Constants.STATUS_REDOWNLOAD) {// 重新下载
					if (ApkUtil.isDownloadLimitReached()) {
						Toast.makeText(context, "亲，最多同时下载三个应用哦", Toast.LENGTH_LONG).show();
						return;
					} else {
						viewHolder.actionButton.setText("下载中");
						// REDOWNLOAD throws away progress: resumeDownload rebuilds the segments on
						// a background thread and starts new workers.
						downloadCallback.resumeDownload();
					}
				} else if (((Integer) SdkConfig.downloadStates.get(appInfo.getDownloadUrl())).intValue() == Constants.STATUS_COMPLETED) {
					// The APK name is the last path part of the package name plus .apk, the same
					// file DownloadProgressView writes.
					ApkInstaller.install(context, new File(appInfo.getPackageName()).getName() + ".apk");
				}
				// Every branch that does not return tells the view's registered handlers to
				// refresh.
				downloadCallback.notifyHandlers();
			} else {
				if (showDialog) {
					String dialogTitle = downloadInfo.getAppInfo().getName();
					// The description and the tip are joined with two HTML line breaks, and
					// Html.fromHtml below renders them as a blank line.
					String dialogMessage = downloadInfo.getAppInfo().getDescription() + "<br/><br/>"
							+ downloadInfo.getAppInfo().getTip();

					RelativeLayout layout = new RelativeLayout(context);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					layout.setLayoutParams(layoutParams);
					layout.setBackgroundColor(Color.BLACK);
					TextView textView = new TextView(context);
					textView.setGravity(Gravity.CENTER);
					textView.setLayoutParams(layoutParams);
					textView.setTextSize(15);
					textView.setTextColor(Color.WHITE);
					textView.setText(Html.fromHtml(dialogMessage));
					layout.addView(textView);
					new AlertDialog.Builder(context)
							.setIcon(ApkUtil.loadIcon(downloadInfo.getAppInfo().getIconPath()))
							.setView(layout).setTitle(dialogTitle)
							.setPositiveButton("下载", new ActionConfirmListener(this))
							.setNegativeButton("取消", new CancelActionListener(this))
							.create().show();
				} else {
					if (!showDialog) {
						// Without a dialog, the download starts on this click.
						startDownload();
					}
				}
			}
		}
	}
}
