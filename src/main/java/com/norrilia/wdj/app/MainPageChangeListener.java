/*
 * Keeps MainActivity's tab buttons in step with the pager: on each page selection, the tab at the
 * same index gets the selected background and every other tab gets the normal one.
 */
package com.norrilia.wdj.app;

import android.support.v4.view.ViewPager;

final class MainPageChangeListener implements ViewPager.OnPageChangeListener {
	final MainActivity activity;

	MainPageChangeListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onPageScrollStateChanged(int state) {
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageSelected(int index) {
		// Page 1 reloads the user-center view every time it is selected.
		if (index == 1) {
			MainActivity.userCenterView.refresh();
		}

		for (int i = 0; i < activity.tabButtons.length; i++) {
			if (index != i) {
				activity.tabButtons[i].setBackgroundResource(R.drawable.title_btn);
			} else {
				activity.tabButtons[i].setBackgroundResource(R.drawable.title_btn_selected);
			}
		}
	}
}
