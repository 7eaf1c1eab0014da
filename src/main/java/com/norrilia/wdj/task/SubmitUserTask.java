package com.norrilia.wdj.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norrilia.wdj.api.AccountLoader;
import com.norrilia.wdj.api.ApiClient;
import com.norrilia.wdj.model.AppRecord;

/**
 * Sends points through addPoints for the logged-in account and posts the status as msg.obj with
 * what 0. When nobody is logged in, no message is sent.
 */
public final class SubmitUserTask implements Runnable {
	private ApiClient apiClient;
	private Context context;
	private Handler handler;
	private AppRecord info;

	public SubmitUserTask(Context context, AppRecord info, Handler handler) {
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
			// A null phone or name is sent as "", while the id is passed as returned.
			info.setWebsite(loader.getPhone() == null ? "" : loader.getPhone());
			info.setDescription(loader.getMacAddress() == null ? "" : loader.getMacAddress());
			String status = apiClient.addPoints(info);
			Message mes = handler.obtainMessage();
			mes.obj = status;
			handler.sendMessage(mes);
		}
	}
}
