/*
 * Holds one fixed page index and moves ActPaiHang's ViewPager to that page when clicked.
 */
package com.norrilia.wdj.app;

import android.view.View;

final class RankTabClickListener implements View.OnClickListener {
	final ActPaiHang activity;
	private final int position;
	
	RankTabClickListener(ActPaiHang act, int position) {
		this.activity = act;
		this.position = position;
	}


	@Override
	public void onClick(View view) {
		// setCurrentItem moves the ViewPager to the stored page index.
		activity.viewPager.setCurrentItem(this.position);
	}
}
