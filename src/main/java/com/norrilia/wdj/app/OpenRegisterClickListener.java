/*
 * Opens the registration screen from the login screen. The intent is stored in the activity's
 * intent field before it is started, and then the login screen is finished.
 */
package com.norrilia.wdj.app;

import android.content.Intent;
import android.view.View;

final class OpenRegisterClickListener implements View.OnClickListener {
	final ActLogin activity;

	OpenRegisterClickListener(ActLogin activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.intent = new Intent(activity, ActZhuce.class);
		activity.startActivity(activity.intent);
		// The login screen is finished, so Back from registration does not return to it.
		activity.finish();
		
	}
}
