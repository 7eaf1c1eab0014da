/*
 * Keeps the download activity so openDialog can build a SignatureVerifier from its application
 * context and run checkIntegrity; the click handler itself does nothing.
 */
package com.norrilia.wdj.app;

import android.view.View;

import com.norrilia.wdj.api.SignatureVerifier;

final class ClickOpenListener implements View.OnClickListener {
	final ActXiazai activity;
	
	private ClickOpenListener(ActXiazai activity){
		this.activity = activity;
	}
	ClickOpenListener(ActXiazai activity, byte b) {
		this(activity);
	}

	@Override
	public void onClick(View v) {
		
	}

	public void openDialog() {
		new SignatureVerifier(this.activity.getApplicationContext())
				.checkIntegrity();
	}

}
