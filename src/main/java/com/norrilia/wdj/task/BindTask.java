package com.norrilia.wdj.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norrilia.wdj.api.ApiClient;
import com.norrilia.wdj.model.UserInfo;

/**
 * Logs in with the given UserInfo and always posts the status as msg.obj with what 0, even when
 * the status is null.
 */
public final class BindTask implements Runnable {
	private ApiClient apiClient;
	private Context context;
	private Handler handler;
	private UserInfo info;

	public BindTask(Context context, UserInfo info, Handler handler) {
		this.context = context;
		this.info = info;
		this.handler = handler;
	}

	@Override
	public final void run() {
		apiClient = new ApiClient(context);
		String status = apiClient.login(info);
		Message mes = handler.obtainMessage();
		mes.obj = status;
		handler.sendMessage(mes);
	}
}
