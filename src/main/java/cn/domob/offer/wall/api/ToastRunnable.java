/*
 * Shows the given message as a long toast on whichever thread runs it, which WallView always makes
 * the UI thread.
 */
package cn.domob.offer.wall.api;

import android.widget.Toast;

final class ToastRunnable implements Runnable {

	final WallView wallView;
	final String message;

	ToastRunnable(WallView wallView, String message) {
		this.wallView = wallView;
		this.message = message;
	}

	@Override
	public final void run() {
		Toast.makeText(wallView.context, message, Toast.LENGTH_LONG).show();
	}

}
