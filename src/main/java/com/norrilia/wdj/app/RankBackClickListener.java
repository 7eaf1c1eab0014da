/*
 * Finishes ActPaiHang whenever the view it is attached to is clicked.
 */
package com.norrilia.wdj.app;

import android.view.View;

final class RankBackClickListener implements View.OnClickListener{
	
	final ActPaiHang activity;
	
	RankBackClickListener(ActPaiHang act) {
		this.activity=act;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
		
	}
}
