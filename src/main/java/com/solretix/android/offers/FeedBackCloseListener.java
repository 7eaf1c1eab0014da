/*
 * Click listener that calls finish() on the FeedBackInfo activity it was built with.
 */
package com.solretix.android.offers;

import android.view.View;

final class FeedBackCloseListener implements View.OnClickListener{
	
	final FeedBackInfo activity;

	FeedBackCloseListener(FeedBackInfo feedBackInfo) {
		activity = feedBackInfo;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
