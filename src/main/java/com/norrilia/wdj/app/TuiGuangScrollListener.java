/*
 * Loads the next page once the list is scrolled to its end. It bumps activity.page, puts the page
 * in the request and sends the request on a new thread, with activity.handler as the reply target.
 */
package com.norrilia.wdj.app;

import android.util.Log;
import android.widget.AbsListView;

import com.norrilia.wdj.task.SubmitTask;

final class TuiGuangScrollListener implements AbsListView.OnScrollListener {
	final TuiGuangInfoAct activity;

	TuiGuangScrollListener(TuiGuangInfoAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 判断滚动到底部
		Log.i("spa", firstVisibleItem + "--" + visibleItemCount + "--"
				+ totalItemCount);
		// Needs loadingMore set and more items than fit on screen; e.g. first 5 plus 6 visible
		// equals 11 total and triggers, while a list of 6 all on screen does not.
		if (activity.loadingMore && totalItemCount > visibleItemCount
				&& (firstVisibleItem + visibleItemCount) == totalItemCount) {
			activity.toggleProgress();
			// 设置页数递增
			activity.page++;
			activity.drawRequest.setFlag(activity.page);
			new Thread(new SubmitTask(activity, activity.handler,
					activity.drawRequest)).start();
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.i("----", String.valueOf(scrollState));
	}
}
