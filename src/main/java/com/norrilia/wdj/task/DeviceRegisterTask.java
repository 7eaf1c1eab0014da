package com.norrilia.wdj.task;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.norrilia.wdj.api.AccountLoader;
import com.norrilia.wdj.api.ApiClient;
import com.norrilia.wdj.model.UserInfo;

/**
 * Stores the name in mac, the phone in phone and the device model in email, with no ""
 * substitution for nulls. Sent through queryProfile without a login check; the status is posted
 * with what 0.
 */
public final class DeviceRegisterTask implements Runnable {
	private ApiClient apiClient;
	private Context context;
	private Handler handler;
	private UserInfo info;

	public DeviceRegisterTask(Context context, UserInfo info, Handler handler) {
		this.context = context;
		this.info = info;
		this.handler = handler;
	}

	@Override
	public final void run() {
		apiClient = new ApiClient(context);
		AccountLoader loader = new AccountLoader(context);
		info.setMac(loader.getMacAddress());
		info.setPhone(loader.getPhone());
		info.setEmail(Build.MODEL);
		String status = apiClient.queryProfile(info);
		Message mes = handler.obtainMessage();
		mes.obj = status;
		handler.sendMessage(mes);
	}
}
