/*
 * Starts a draw on a button tap. The views shake, shake detection stops so a shake can't start a
 * second draw, and the button is disabled.
 */
package com.norrilia.wdj.app;

import android.view.View;

final class ShakeClickListener implements View.OnClickListener {
	final ShakeActivity activity;

	ShakeClickListener(ShakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.shakeViews();
		activity.shakeDetector.stop();
		activity.vibrate();
		activity.startDraw();
		// 按钮不可点
		activity.drawButton.setEnabled(false);
	}
}
