/*
 * Keeps ActPaiHang's tab buttons in step with its ViewPager. When a page is selected, the button
 * with the same index gets the selected background and all the others get the normal one.
 */
package com.norrilia.wdj.app;

import android.support.v4.view.ViewPager;

final class RankPageChangeListener implements ViewPager.OnPageChangeListener{
	
	final ActPaiHang activity;

	RankPageChangeListener(ActPaiHang act) {
		this.activity=act;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Tab index i is paired with page i, so selecting page 1 highlights tabButtons[1]. A page
		// beyond the array leaves every button normal.
		for (int i = 0; i < activity.tabButtons.length; i++) {
			if (position != i) {
				activity.tabButtons[i]
						.setBackgroundResource(R.drawable.progress_tab_normal);
			} else {
				activity.tabButtons[i]
						.setBackgroundResource(R.drawable.progress_tab_selected);
			}
		}
		
	}
}
