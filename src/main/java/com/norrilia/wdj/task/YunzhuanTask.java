package com.norrilia.wdj.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norrilia.wdj.api.AccountLoader;
import com.norrilia.wdj.api.ApiClient;
import com.norrilia.wdj.model.AppInfo;

/**
 * Fills the AppInfo with the account id, phone and name, then submits it without checking login
 * first.
 */
public final class YunzhuanTask implements Runnable {
	private ApiClient apiClient;
	private Context context;
	private Handler handler;
	private AppInfo info;

	public YunzhuanTask(Context context, AppInfo info, Handler handler) {
		this.context = context;
		this.info = info;
		this.handler = handler;
	}

	@Override
	public final void run() {
		apiClient = new ApiClient(context);
		AccountLoader loader = new AccountLoader(context);
		info.setSubtitle(loader.getDeviceId());
		info.setDetailUrl(loader.getPhone() == null ? "" : loader.getPhone());
		info.setContact(loader.getMacAddress() == null ? "" : loader.getMacAddress());
		String status = apiClient.submitApplication(info);
		// A null status posts nothing, so the handler gets no reply on that path.
		if (status != null) {
			Log.i("yunzhuan", status);
			Message mes = handler.obtainMessage();
			mes.obj = status;
			handler.sendMessage(mes);
		}
	}
}
