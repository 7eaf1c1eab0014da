/*
 * Handles a tap on a row's action button. If the item is installed, it launches the app from its
 * package name; otherwise it starts a DownloadTask with the item's icon, texts, URL, package and
 * ID. The item is looked up through the adapter at the captured position when the click happens.
 */
package cn.melvono.vip.feng.devfun;

import android.content.Intent;
import android.view.View;

import cn.melvono.vip.feng.devmain.DevInstance;
import cn.melvono.vip.feng.devutils.DownloadTask;

//列表点击监听
final class AppButtonClickListener implements View.OnClickListener {

	final AppAdapter adapter;
	private final int position;

	AppButtonClickListener(AppAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		// Any exception from getting the launch intent or starting the activity is printed and
		// does not propagate.
		if (adapter.getAppInfo(position).isInstalled()) {
			try {
				Intent intent = adapter.funs.getPackageManager()
						.getLaunchIntentForPackage(
								adapter.getAppInfo(position).getPackageName());
				adapter.funs.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The static flag is cleared before the task starts; this listener never sets it back
			// to true.
			DevInstance.downloadEnabled = false;
			DownloadTask task = new  DownloadTask(
					adapter.funs,
					adapter.getAppInfo(position).getIcon(),
					adapter.getAppInfo(position).getTitle(),
					adapter.getAppInfo(position).getSubtitle(),
					adapter.getAppInfo(position).getDownloadUrl(),
					adapter.getAppInfo(position).getPackageName(),					
					adapter.getAppInfo(position).getAppId());
			// The AsyncTask is started with an empty parameter array.
			task.execute(new Void[0]);
		}
	}
}
