package com.norrilia.wdj.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norrilia.wdj.api.AccountLoader;
import com.norrilia.wdj.api.ApiClient;
import com.norrilia.wdj.model.UserInfo;

/**
 * Stores the account id in imei, the phone in phone and the name in mac, with null phone or name
 * sent as "". Sent through queryCeng without a login check; the status is posted with what 0.
 */
public final class SyncTask implements Runnable {
	private ApiClient apiClient;
	private Context context;
	private Handler handler;
	private UserInfo info;

	public SyncTask(Context context, UserInfo info, Handler handler) {
		this.context = context;
		this.info = info;
		this.handler = handler;
	}

	@Override
	public final void run() {
		apiClient = new ApiClient(context);
		AccountLoader loader = new AccountLoader(context);
		info.setImei(loader.getDeviceId());
		info.setPhone(loader.getPhone() == null ? "" : loader.getPhone());
		info.setMac(loader.getMacAddress() == null ? "" : loader.getMacAddress());
		String status = apiClient.queryCeng(info);
		Message mes = handler.obtainMessage();
		mes.obj = status;
		handler.sendMessage(mes);
	}
}
