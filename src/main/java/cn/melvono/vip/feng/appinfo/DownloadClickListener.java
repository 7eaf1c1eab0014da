/*
 * Handles the download button in the dialog built by AppInfoTask: it turns downloads on in
 * DevInstance and starts a DownloadTask using the owner task's context, the logo bitmap passed in,
 * and the parsed instance's title, description, URL, package name and app ID.
 */
package cn.melvono.vip.feng.appinfo;

import android.graphics.Bitmap;
import android.view.View;

import cn.melvono.vip.feng.devmain.DevInstance;
import cn.melvono.vip.feng.devutils.DownloadTask;

final class DownloadClickListener implements View.OnClickListener {
	private final Bitmap logo;
	private final AppInfoTask info;

	DownloadClickListener(AppInfoTask appInfoTask, Bitmap bitmap,
			AppInfoTask appInfoTask2) {
		owner = appInfoTask;
		logo = bitmap;
		info = appInfoTask2;
	}

	@Override
	public final void onClick(View v) {
		DevInstance.downloadEnabled = true;

		DownloadTask dt = new DownloadTask(owner.context, logo,
				info.getTitle(), info.getRecommend(), info.getDownloadUrl(),
				info.getPackageName(), info.getAppId());
		dt.execute();
	}

	final AppInfoTask owner;

}
