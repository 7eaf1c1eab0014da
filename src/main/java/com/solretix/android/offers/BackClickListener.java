/*
 * Reloads OffersActivity from its first page: it hides the error views, resets pageCursor, shows
 * the progress layout and calls loadOffers(true).
 */
package com.solretix.android.offers;

import android.view.View;

final class BackClickListener implements View.OnClickListener{
	
	final OffersActivity activity;
	
	BackClickListener(OffersActivity offersActivity){
		activity = offersActivity;
	}

	@Override
	public final void onClick(View v) {
		OffersActivity.errorText.setVisibility(View.GONE);
		OffersActivity.errorLayout.setVisibility(View.GONE);
		// pageCursor is set to 0 before loadOffers, so the reload reads the first page.
		activity.pageCursor = 0;
    	activity.progressLayout.setVisibility(View.VISIBLE);
    	activity.loadOffers(true);
	}	
}
