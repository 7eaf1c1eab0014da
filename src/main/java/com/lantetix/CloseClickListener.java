/*
 * Click listener that finishes the activity it was built with, which closes that screen.
 */
package com.lantetix;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	
	private RGActivity activity;

	CloseClickListener(RGActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
