package com.norrilia.wdj.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norrilia.wdj.api.ApiClient;

/**
 * Fetches the task list and posts it with what 200, even when the result is null.
 */
public final class DelayedFetchTask implements Runnable {
	private ApiClient apiClient;
	private Context context;
	private Handler handler;
	private Integer delayMillis;

	public DelayedFetchTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.delayMillis = null;
	}

	@Override
	public final void run() {
		// When a delay is set, the thread sleeps first. An interrupt only cuts the wait short; the
		// fetch still runs.
		if (delayMillis != null) {
			try {
				Thread.sleep(delayMillis.intValue());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		apiClient = new ApiClient(context);
		String jsonObject = apiClient.queryTaskList();
		Message mes = handler.obtainMessage();
		mes.what = 200;
		mes.obj = jsonObject;
		handler.sendMessage(mes);
	}
}
