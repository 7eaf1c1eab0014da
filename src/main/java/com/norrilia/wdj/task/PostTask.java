package com.norrilia.wdj.task;

import android.content.Context;

import com.norrilia.wdj.api.ApiClient;
import com.norrilia.wdj.model.AppInfo;

/**
 * One-way update through updateApplicationLook. It has no handler, so the result is never
 * reported.
 */
public final class PostTask implements Runnable {
	private ApiClient apiClient;
	private Context context;
	private AppInfo info;

	public PostTask(Context context, AppInfo info) {
		this.context = context;
		this.info = info;
	}

	@Override
	public final void run() {
		apiClient = new ApiClient(context);
		apiClient.updateApplicationLook(info);
	}
}
