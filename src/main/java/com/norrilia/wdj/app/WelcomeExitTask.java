package com.norrilia.wdj.app;

import android.content.Intent;

/**
 * Closes the welcome screen and opens the login screen (the guide on the first launch).
 */
final class WelcomeExitTask implements Runnable {
	final WelcomeActivity activity;
	
	WelcomeExitTask(WelcomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.finish();

		Intent intent = new Intent(activity, activity.nextScreen());
		activity.startActivity(intent);
	}
}
