package com.norrilia.wdj.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norrilia.wdj.api.ApiClient;
import com.norrilia.wdj.model.UserInfo;

/**
 * Requests makeApk for the given user and always posts the status with what 1, even when the
 * status is null.
 */
public final class UpdateTask implements Runnable {
	private ApiClient apiClient;
	private Context context;
	private Handler handler;
	private UserInfo info;

	public UpdateTask(Context context, UserInfo info, Handler handler) {
		this.context = context;
		this.info = info;
		this.handler = handler;
	}

	@Override
	public final void run() {
		apiClient = new ApiClient(context);
		String status = apiClient.makeApk(info);
		Message mes = handler.obtainMessage();
		mes.what = 1;
		mes.obj = status;
		handler.sendMessage(mes);
	}
}
