package com.solretix.android.offers;

import android.view.View;

final class ButtonHClickListener implements View.OnClickListener {

	final OffersActivity activity;
	final ItemViewHolder holder;

	 ButtonHClickListener(OffersActivity actity, ItemViewHolder itemViewHolder) {
		 activity = actity;
		 holder = itemViewHolder;
	 }

	 @Override
	 public final void onClick(View v) {
		 holder.extraView.performClick();
		 activity.detailDialog.dismiss();
	 }

}
