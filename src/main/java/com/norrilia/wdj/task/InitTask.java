package com.norrilia.wdj.task;

import android.content.Context;
import android.os.Handler;

import com.norrilia.wdj.api.ApiClient;

/**
 * Calls checkServer once and reports nothing back, since it holds no handler.
 */
public final class InitTask implements Runnable {
	private ApiClient apiClient;
	private Context context;
	private Handler handler;

	public InitTask(Context context) {
		this.context = context;
		this.handler = null;
	}

	@Override
	public final void run() {
		apiClient = new ApiClient(context);
		apiClient.checkServer();
	}
}
