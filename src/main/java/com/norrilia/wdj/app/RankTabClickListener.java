package com.norrilia.wdj.app;

import android.view.View;

final class RankTabClickListener implements View.OnClickListener {
	final ActPaiHang activity;
	private final int position;
	
	RankTabClickListener(ActPaiHang act, int position1) {
		this.activity = act;
		position = position1;
	}


	@Override
	public void onClick(View paramView) {
		// Switches the pager to the page index this tab was built with.
		activity.viewPager.setCurrentItem(this.position);
	}
}
