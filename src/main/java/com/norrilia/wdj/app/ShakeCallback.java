package com.norrilia.wdj.app;

import com.norrilia.wdj.adapter.ShakeListener;

/**
 * Same steps as a button press, except the button stays enabled.
 */
final class ShakeCallback implements ShakeListener {
	final ShakeActivity activity;

	ShakeCallback(ShakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onShake() {
		activity.shakeViews();
		activity.adapter.stop();
		activity.vibrate();
		activity.startDraw();
	}
}
