package com.norrilia.wdj.task;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.norrilia.wdj.api.AccountLoader;
import com.norrilia.wdj.api.ApiClient;
import com.norrilia.wdj.model.AppRecord;

/**
 * Check-in for the logged-in account, sent through addCheckIn with the same fields as
 * RegisterTask. The reply uses what 1. Nothing is posted when logged out.
 */
public final class ActivateTask implements Runnable {
	private Context context;
	private ApiClient apiClient;
	private AppRecord info;
	private Handler handler;

	public ActivateTask(Context context, AppRecord info, Handler handler) {
		this.context = context;
		this.info = info;
		this.handler = handler;
	}

	@Override
	public final void run() {
		apiClient = new ApiClient(context);
		AccountLoader loader = new AccountLoader(context);
		if (loader.isLoggedIn()) {
			// Name and phone pass through unchanged, so null values reach the request.
			info.setDescription(loader.getMacAddress());
			info.setCategory(loader.getDeviceId());
			info.setWebsite(loader.getPhone());

			info.setIconUrl(Build.MODEL);

			String status = apiClient.addCheckIn(info);
			Message mes = handler.obtainMessage();
			mes.what = 1;
			mes.obj = status;
			handler.sendMessage(mes);
		}
	}
}
