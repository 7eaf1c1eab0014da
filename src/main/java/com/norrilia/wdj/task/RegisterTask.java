package com.norrilia.wdj.task;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.norrilia.wdj.api.AccountLoader;
import com.norrilia.wdj.api.ApiClient;
import com.norrilia.wdj.model.AppRecord;

/**
 * For a logged-in account, sends name, id, phone and device model through addWeiboPoints. The
 * status is posted with what 1. Nothing is posted when logged out.
 */
public final class RegisterTask implements Runnable {
	private Context context;
	private ApiClient apiClient;
	private AppRecord info;
	private Handler handler;

	public RegisterTask(Context context, AppRecord info, Handler handler) {
		this.context = context;
		this.info = info;
		this.handler = handler;
	}

	@Override
	public final void run() {
		apiClient = new ApiClient(context);
		AccountLoader loader = new AccountLoader(context);
		if (loader.isLoggedIn()) {
			// Name and phone are set as returned, without the "" substitution other tasks use.
			info.setDescription(loader.getMacAddress());
			info.setCategory(loader.getDeviceId());
			info.setWebsite(loader.getPhone());

			// The device model is carried in the icon URL field.
			info.setIconUrl(Build.MODEL);

			String status = apiClient.addWeiboPoints(info);
			Message mes = handler.obtainMessage();
			mes.what = 1;
			mes.obj = status;
			handler.sendMessage(mes);
		}
	}
}
