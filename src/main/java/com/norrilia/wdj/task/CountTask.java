package com.norrilia.wdj.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norrilia.wdj.api.ApiClient;

/**
 * Posts the queryVersion status with what 100, then logs it under the tag "return", even when the
 * status is null.
 */
public final class CountTask implements Runnable {
	private ApiClient apiClient;
	private Context context;
	private Handler handler;

	public CountTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public final void run() {
		apiClient = new ApiClient(context);
		String status = apiClient.queryVersion();
		Message mes = handler.obtainMessage();
		mes.what = 100;
		mes.obj = status;
		handler.sendMessage(mes);
		Log.i("return", "--------------" + status);
	}

}
