/*
 * Click listener that closes the ActAppDetail it was built with, whichever view was clicked.
 */
package com.norrilia.wdj.app;

import android.view.View;

final class FinishListener implements View.OnClickListener {
	final ActAppDetail activity;

	@Override
	public final void onClick(View view) {
		activity.finish();
	}

	FinishListener(ActAppDetail activity) {
		this.activity = activity;
	}
}
