/*
 * Shows the already-installed message as a long toast on the ActivationTask's context; it must run
 * on a thread with a Looper, such as the main thread.
 */
package com.valvibex.xiaomai;

import android.widget.Toast;

/**
 * The server did not accept the activation: this device has done the offer before.
 */
final class ActivationRejectedTask implements Runnable {
	private ActivationTask activationTask;

	ActivationRejectedTask(ActivationTask activationTask) {
		this.activationTask = activationTask;
	}

	@Override
	public final void run() {
		Toast.makeText(activationTask.context, "亲，您已经安装过此应用，不能重复获取积分", Toast.LENGTH_LONG).show();
	}
}
