package com.norrilia.wdj.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norrilia.wdj.api.ApiClient;

/**
 * Posts the queryAllWinners result with what 100. A null result is still posted.
 */
public final class LoadTask implements Runnable {
	private ApiClient apiClient;
	private Context context;
	private Handler handler;

	public LoadTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public final void run() {
		apiClient = new ApiClient(context);
		String jsonObject = apiClient.queryAllWinners();
		Message mes = handler.obtainMessage();
		mes.what = 100;
		mes.obj = jsonObject;
		handler.sendMessage(mes);
	}
}
