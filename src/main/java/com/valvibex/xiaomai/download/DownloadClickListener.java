/*
 * Click handler for a row whose app may be installed, already downloaded, or neither. An installed
 * app is launched; if its type is 2, a shaking toast shows the tip first and an InstallCheckTask
 * runs on its own thread. A finished APK in the download folder goes straight to the installer.
 * Otherwise a dialog shows the description and the tip, and its positive button hands over to
 * DownloadConfirmListener, which reads this object's package-private fields.
 */
package com.valvibex.xiaomai.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvibex.xiaomai.SdkConfig;
import com.valvibex.xiaomai.model.AppInfo;
import com.valvibex.xiaomai.model.DownloadInfo;
import com.valvibex.xiaomai.util.Constants;

import java.io.File;
import java.util.Iterator;

public final class DownloadClickListener implements View.OnClickListener {
	Context context;
	AppInfo appInfo;
	int index;
	int state;
	ActionRowView viewHolder;
	Handler handler;

	public DownloadClickListener(Context context, AppInfo appInfo, int index,
			int state, ActionRowView holder, Handler handler) {
		this.context = context;
		this.appInfo = new AppInfo(appInfo);
		this.index = index;
		this.state = state;
		this.viewHolder = holder;
		this.handler = handler;
	}

	@Override
	public final void onClick(View v) {
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.setState(state);
		downloadInfo.setIndex(index);
		downloadInfo.setAppInfo(new AppInfo(appInfo));
		SdkConfig.downloads.put(appInfo.getPackageName(), downloadInfo);

		String packageName = appInfo.getPackageName();
		boolean installed = false;
		// Scans every installed package with a case-insensitive name compare. The flag 0 asks for
		// no extra package detail.
		Iterator<PackageInfo> iterator = context.getPackageManager().getInstalledPackages(0).iterator();
		while( iterator.hasNext() ){
			if( iterator.next().packageName.equalsIgnoreCase(packageName) ){
				installed = true;
				break;
			}
		}

		if( installed ){
			// 已安装
			if( 2 == appInfo.getType() ){
				new AnimatedToast(context, appInfo.getTip(), 30).showWithDelay(handler);
				new Thread(new InstallCheckTask(appInfo, index, state, context)).start();
			}
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(appInfo.getPackageName());
			// NEW_TASK is added because the context here need not be an Activity.
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launchIntent);
		}else{
			// getName keeps only the part after the last slash, so "com.example.app" becomes
			// "com.example.app.apk". This matches the file name DownloadProgressView creates.
			String apkName = new File(appInfo.getPackageName()).getName() + ".apk";
			// Uses the same directory and file name as DownloadProgressView's filePath.
			if( new File(Constants.DOWNLOAD_DIR + apkName).exists() ){
				ApkInstaller.install(context, apkName);
			}else{
				
				String dialogTitle = appInfo.getName();
				String dialogMessage = appInfo.getDescription() +"<br/><br/>"+appInfo.getTip();
				
				RelativeLayout layout = new RelativeLayout(context);
				RelativeLayout.LayoutParams layoutParams =
							new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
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
				.setIcon(Drawable.createFromPath(appInfo.getIconPath()))
				.setView(layout)
				.setTitle(dialogTitle)
				.setPositiveButton("下载",new DownloadConfirmListener(this))
				.setNegativeButton("取消",new CancelListener(this))
				.create()
				.show();
			}
		}
	}
}
