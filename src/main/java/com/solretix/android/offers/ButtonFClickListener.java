package com.solretix.android.offers;

import android.view.View;

final class ButtonFClickListener implements View.OnClickListener {

	final OffersActivity activity;
	final ItemViewHolder holder;

	ButtonFClickListener(OffersActivity actity, ItemViewHolder itemViewHolder) {
		activity = actity;
		holder = itemViewHolder;
	}

	@Override
	public final void onClick(View v) {
		holder.statusView.performClick();
		activity.detailDialog.dismiss();
	}

}
