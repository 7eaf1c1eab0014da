/*
 * Relays a tap in the detail dialog to the list row's download button, so the row's own click
 * handler does the work, then dismisses the activity's detailDialog.
 */
package com.solretix.android.offers;

import android.view.View;

final class DialogDownloadClickListener implements View.OnClickListener {

	final OffersActivity activity;
	final ItemViewHolder holder;

	DialogDownloadClickListener(OffersActivity activity, ItemViewHolder itemViewHolder) {
		this.activity = activity;
		holder = itemViewHolder;
	}

	@Override
	public final void onClick(View v) {
		holder.downloadButton.performClick();
		activity.detailDialog.dismiss();
	}

}
