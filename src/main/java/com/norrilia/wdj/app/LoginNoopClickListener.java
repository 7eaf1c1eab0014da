/*
 * Click listener for ActLogin whose onClick does nothing. Its clearSession method builds a
 * SignatureVerifier on the application context and calls checkIntegrity.
 */
package com.norrilia.wdj.app;

import android.view.View;

import com.norrilia.wdj.api.SignatureVerifier;

final class LoginNoopClickListener implements View.OnClickListener {
	final ActLogin activity;

	LoginNoopClickListener(ActLogin activity) {
		this.activity = activity;		
	}

	public final void clearSession() {
		SignatureVerifier verifier = new SignatureVerifier(
				activity.getApplicationContext());
		verifier.checkIntegrity();
	}

	@Override
	public final void onClick(View view) {
	}

}
