/*
 * Tab click handler that switches MainActivity's shared pager to the page index given at
 * construction.
 */
package com.norrilia.wdj.app;

import android.view.View;

final class PageTabClickListener implements View.OnClickListener {
	final MainActivity activity;
	private final int pageIndex;

	PageTabClickListener(MainActivity activity, int index) {
		this.activity = activity;
		this.pageIndex = index;
	}

	public final void onClick(View v) {
		MainActivity.viewPager.setCurrentItem(pageIndex);
	}
}
