package com.norrilia.wdj.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norrilia.wdj.api.ApiClient;
import com.norrilia.wdj.model.Feedback;

/**
 * Submits the feedback and always posts the returned status as msg.obj with what 0, even when the
 * status is null.
 */
public final class QueryTask implements Runnable {
	private ApiClient apiClient;
	private Context context;
	private Handler handler;
	private Feedback info;

	public QueryTask(Context context, Feedback info, Handler handler) {
		this.context = context;
		this.info = info;
		this.handler = handler;
	}

	@Override
	public final void run() {
		apiClient = new ApiClient(context);
		String status = apiClient.submitFeedback(info);
		Message mes = handler.obtainMessage();
		mes.obj = status;
		handler.sendMessage(mes);
		Log.i("return", "--------------" + status);
	}

}
