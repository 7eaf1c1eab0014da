/*
 * Requests the next page of ActLishi's list when the last row scrolls into view. It raises
 * pageNumber, stores it in earningsQuery through setFlag, and starts an ExchangeTask thread that
 * reports to activity.handler.
 */
package com.norrilia.wdj.app;

import android.util.Log;
import android.widget.AbsListView;

import com.norrilia.wdj.task.ExchangeTask;

class LishiScrollListener implements AbsListView.OnScrollListener {

	final ActLishi activity;

	LishiScrollListener(ActLishi activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int rowCount) {
		Log.i("spa", firstVisibleItem + "--" + visibleItemCount + "--"
				+ rowCount);

		// The list must be longer than one screen and end at the last visible row, e.g. 15 + 5 ==
		// 20. Loading is blocked before the request so later scroll events don't start a duplicate
		// thread.
		if (activity.loading && rowCount > visibleItemCount
				&& firstVisibleItem + visibleItemCount == rowCount) {

			activity.blockLoading(activity);
			activity.pageNumber++;

			activity.earningsQuery.setFlag(activity.pageNumber);

			new Thread(new ExchangeTask(activity, activity.handler,
					activity.earningsQuery)).start();

		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.i("----", scrollState + "");

	}
}
