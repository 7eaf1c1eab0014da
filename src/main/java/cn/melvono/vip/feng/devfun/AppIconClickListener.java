/*
 * Same launch-or-download behaviour as the button listener, but AppAdapter attaches it to the
 * row's content area. Together the two listeners let a tap on the row body or on its button act on
 * the item at the captured position.
 */
package cn.melvono.vip.feng.devfun;

import android.content.Intent;
import android.view.View;

import cn.melvono.vip.feng.devmain.DevInstance;
import cn.melvono.vip.feng.devutils.DownloadTask;

/**
 * Kept separate from AppButtonClickListener even though both onClick bodies are the same, so a
 * change to one does not change the other.
 */
final class AppIconClickListener implements View.OnClickListener{
	final AppAdapter adapter;
    private final int position;

	
	AppIconClickListener(AppAdapter adapter, int position){
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public final void onClick(View v) {
		// A failed launch lookup or start is printed rather than thrown.
		if (adapter.getAppInfo(position).isInstalled()) {
			try {
	            Intent intent = adapter.funs.getPackageManager().getLaunchIntentForPackage(adapter.getAppInfo(position).getPackageName());
	            adapter.funs.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }else{
        	// The download flag is cleared here as well, and nothing in this class restores it.
        	DevInstance.downloadEnabled = false;
        	DownloadTask task = new DownloadTask(adapter.funs,adapter.getAppInfo(position).getIcon(),
					adapter.getAppInfo(position).getTitle(),
					adapter.getAppInfo(position).getSubtitle(),
					adapter.getAppInfo(position).getDownloadUrl(),
					adapter.getAppInfo(position).getPackageName(),					
					adapter.getAppInfo(position).getAppId());
			// Starts the download task with no parameters.
			task.execute(new Void[0]);
        }
	}

}
