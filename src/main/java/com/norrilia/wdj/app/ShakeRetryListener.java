/*
 * Dialog button handler that puts the draw screen back to ready: the dialog closes, vibration
 * stops, shaking is detected again and the button works.
 */
package com.norrilia.wdj.app;

import android.content.DialogInterface;

final class ShakeRetryListener implements DialogInterface.OnClickListener {
	final ShakeActivity activity;

	ShakeRetryListener(ShakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.vibrator.cancel();
		activity.shakeDetector.start();
		activity.drawButton.setEnabled(true);
	}
}
