package com.norrilia.wdj.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norrilia.wdj.api.ApiClient;
import com.norrilia.wdj.model.AppInfo;

/**
 * Posts the queryApplications result for the given AppInfo with what 100. A null result is still
 * posted.
 */
public final class ReceiveTask implements Runnable {
	private ApiClient apiClient;
	private Context context;
	private Handler handler;
	private AppInfo info;

	public ReceiveTask(Context context, Handler handler, AppInfo info) {
		this.context = context;
		this.handler = handler;
		this.info = info;
	}

	@Override
	public final void run() {
		apiClient = new ApiClient(context);
		String jsonObject = apiClient.queryApplications(info);
		Message mes = handler.obtainMessage();
		mes.what = 100;
		mes.obj = jsonObject;
		handler.sendMessage(mes);
	}
}
