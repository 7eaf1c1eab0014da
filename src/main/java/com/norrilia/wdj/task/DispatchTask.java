package com.norrilia.wdj.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norrilia.wdj.api.ApiClient;
import com.norrilia.wdj.model.LabelBean;

/**
 * The caller chooses the what code, so one handler can route the replies of several queryText
 * requests.
 */
public final class DispatchTask implements Runnable {
	private ApiClient apiClient;
	private Context context;
	private Handler handler;
	private LabelBean info;
	private int what;

	public DispatchTask(Context context, Handler handler, LabelBean info, int what) {
		this.context = context;
		this.handler = handler;
		this.info = info;
		this.what = what;
	}

	@Override
	public final void run() {
		apiClient = new ApiClient(context);
		String jsonObject = apiClient.queryText(info);
		Message mes = handler.obtainMessage();
		mes.what = what;
		mes.obj = jsonObject;
		handler.sendMessage(mes);
	}
}
