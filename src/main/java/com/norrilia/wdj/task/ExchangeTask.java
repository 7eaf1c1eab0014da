package com.norrilia.wdj.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norrilia.wdj.api.ApiClient;
import com.norrilia.wdj.model.AppRecord;

/**
 * Posts the queryHistory result with what 100. The constructor takes the handler before the
 * record.
 */
public final class ExchangeTask implements Runnable {
	private ApiClient apiClient;
	private Context context;
	private Handler handler;
	private AppRecord info;

	public ExchangeTask(Context context, Handler handler, AppRecord info) {
		this.context = context;
		this.handler = handler;
		this.info = info;
	}

	@Override
	public final void run() {
		apiClient = new ApiClient(context);
		String jsonObject = apiClient.queryHistory(info);
		Message mes = handler.obtainMessage();
		mes.what = 100;
		mes.obj = jsonObject;
		handler.sendMessage(mes);
	}
}
