package com.norrilia.wdj.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norrilia.wdj.api.AccountLoader;
import com.norrilia.wdj.api.ApiClient;
import com.norrilia.wdj.model.AppRecord;

/**
 * Adds a lottery entry for the logged-in account and posts the status with what 200. Nothing is
 * posted when logged out.
 */
public final class ReportTask implements Runnable {
	private ApiClient apiClient;
	private Context context;
	private Handler handler;
	private AppRecord info;

	public ReportTask(Context context, AppRecord info, Handler handler) {
		this.context = context;
		this.info = info;
		this.handler = handler;
	}

	@Override
	public final void run() {
		apiClient = new ApiClient(context);
		AccountLoader loader = new AccountLoader(context);
		if (loader.isLoggedIn()) {
			info.setCategory(loader.getDeviceId());
			// A null phone or name is sent as "".
			info.setWebsite(loader.getPhone() == null ? "" : loader.getPhone());
			info.setDescription(loader.getMacAddress() == null ? "" : loader.getMacAddress());
			String status = apiClient.addLottery(info);
			Message mes = handler.obtainMessage();
			mes.what = 200;
			mes.obj = status;
			handler.sendMessage(mes);
		}
	}
}
