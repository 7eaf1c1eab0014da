/*
 * Retries the list load on click: it puts the loading footer back in place of the failure footer
 * and schedules a new LoadListTask on oa.scheduler after 100 ms.
 */
package com.valvibex.xiaomai;

import android.view.View;

import java.util.concurrent.TimeUnit;

final class FooterSwitchListener implements View.OnClickListener {

	private oa activity;
	
	FooterSwitchListener(oa activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.listView.removeFooterView(activity.failedView);
		activity.listView.addFooterView(activity.loadingView);
		
		oa.scheduler.schedule(new LoadListTask(activity), 100, TimeUnit.MILLISECONDS);
	}

}
