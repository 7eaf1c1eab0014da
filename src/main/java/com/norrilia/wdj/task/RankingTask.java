package com.norrilia.wdj.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norrilia.wdj.api.ApiClient;

/**
 * Fetches the weekly rank JSON and posts it as msg.obj with what 100. A null result posts nothing.
 */
public final class RankingTask implements Runnable {
	private ApiClient apiClient;
	private Context context;
	private Handler handler;

	public RankingTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public final void run() {
		apiClient = new ApiClient(context);
		String jsonObject = apiClient.queryWeeklyRank();
		if (jsonObject != null) {
			Log.i("jifenpaihangzhi1", jsonObject);
			Message mes = handler.obtainMessage();
			mes.what = 100;
			mes.obj = jsonObject;
			handler.sendMessage(mes);
		}
	}
}
