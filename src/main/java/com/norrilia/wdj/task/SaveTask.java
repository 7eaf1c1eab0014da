package com.norrilia.wdj.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norrilia.wdj.api.ApiClient;
import com.norrilia.wdj.model.UserInfo;

/**
 * Posts the queryUserApk status with what 2, so a handler shared with what-1 senders can tell this
 * reply apart.
 */
public final class SaveTask implements Runnable {
	private ApiClient apiClient;
	private Context context;
	private Handler handler;
	private UserInfo info;

	public SaveTask(Context context, UserInfo info, Handler handler) {
		this.context = context;
		this.info = info;
		this.handler = handler;
	}

	@Override
	public final void run() {
		apiClient = new ApiClient(context);
		String status = apiClient.queryUserApk(info);
		Message mes = handler.obtainMessage();
		mes.what = 2;
		mes.obj = status;
		handler.sendMessage(mes);
	}
}
