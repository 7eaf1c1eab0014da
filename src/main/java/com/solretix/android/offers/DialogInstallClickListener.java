/*
 * Relays a tap in the detail dialog to the list row's install button, so the row's own click
 * handler does the work, then dismisses the activity's detailDialog.
 */
package com.solretix.android.offers;

import android.view.View;

final class DialogInstallClickListener implements View.OnClickListener {

	final OffersActivity activity;
	final ItemViewHolder holder;

	 DialogInstallClickListener(OffersActivity activity, ItemViewHolder itemViewHolder) {
		 this.activity = activity;
		 holder = itemViewHolder;
	 }

	 @Override
	 public final void onClick(View v) {
		 holder.installButton.performClick();
		 activity.detailDialog.dismiss();
	 }

}
