/*
 * Positive-button listener for the paid-out dialog in UserInfoHandler: it reaches the user-center
 * context through the handler's panel and starts ActShenqing from it.
 */
package com.norrilia.wdj.adapter;

import android.content.DialogInterface;
import android.content.Intent;

import com.norrilia.wdj.app.ActShenqing;

final class ApplyClickListener implements DialogInterface.OnClickListener {
	final UserInfoHandler handler;
	

	ApplyClickListener(UserInfoHandler handler) {
		super();
		this.handler = handler;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(handler.panel.context, ActShenqing.class);
		handler.panel.context.startActivity(intent);
	}

	
}
