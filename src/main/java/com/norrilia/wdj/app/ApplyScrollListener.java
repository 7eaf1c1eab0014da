/*
 * Requests the next page of ActShenqing's list when the user scrolls to its end. It raises the
 * activity's page number, stores it in applyQuery through setRank, and runs a ReceiveTask on a new
 * thread that reports to activity.handler.
 */
package com.norrilia.wdj.app;

import android.util.Log;
import android.widget.AbsListView;

import com.norrilia.wdj.task.ReceiveTask;

class ApplyScrollListener implements AbsListView.OnScrollListener {

	final ActShenqing activity;

	ApplyScrollListener(ActShenqing activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int rowCount) {
		Log.i("spa", firstVisibleItem + "--" + visibleItemCount + "--"
				+ rowCount);

		// Triggers only while loading is allowed, the list is longer than one screen and the last
		// row is visible. For example, first 12 plus visible 8 equals 20 rows. Loading is blocked
		// before the thread starts, so repeated scroll events during the request do not start a
		// second one.
		if (activity.loading && rowCount > visibleItemCount
				&& firstVisibleItem + visibleItemCount == rowCount) {

			activity.blockLoading(activity);
			activity.pageNumber++;

			activity.applyQuery.setRank(activity.pageNumber);

			new Thread(new ReceiveTask(activity, activity.handler,
					activity.applyQuery)).start();

		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.i("----", scrollState + "");

	}
}
