package com.norrilia.wdj.app;

import com.norrilia.wdj.adapter.ShakeListener;

/**
 * Same steps as a button press: shake detection stops and the button is disabled until a response
 * or dialog restores them.
 */
final class ShakeCallback implements ShakeListener {
	final ShakeActivity activity;

	ShakeCallback(ShakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onShake() {
		activity.shakeViews();
		activity.shakeDetector.stop();
		activity.vibrate();
		activity.startDraw();
		activity.drawButton.setEnabled(false);
	}
}
