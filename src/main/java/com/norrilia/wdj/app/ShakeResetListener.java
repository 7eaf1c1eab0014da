/*
 * OK handler for the draw-result dialog. It dismisses the dialog, stops vibration, restarts shake
 * detection and re-enables the draw button, reaching the activity through the handler that built
 * it.
 */
package com.norrilia.wdj.app;

import android.content.DialogInterface;

final class ShakeResetListener implements DialogInterface.OnClickListener {
	final ShakeHandler handler;

	ShakeResetListener(ShakeHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		handler.activity.vibrator.cancel();
		handler.activity.shakeDetector.start();
		handler.activity.drawButton.setEnabled(true);
	}
}
