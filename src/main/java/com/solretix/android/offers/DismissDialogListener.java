/*
 * Click listener that dismisses the owning OffersActivity's detailDialog, reading the field at
 * click time.
 */
package com.solretix.android.offers;

import android.view.View;

final class DismissDialogListener implements View.OnClickListener {

	final OffersActivity activity;
	
	DismissDialogListener(OffersActivity actity){
	 	activity = actity;
	 }

	@Override
	public final void onClick(View v) {
    	activity.detailDialog.dismiss();
    	
	}

}
