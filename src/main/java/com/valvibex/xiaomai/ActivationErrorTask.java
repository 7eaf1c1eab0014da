/*
 * Shows the server-failure message as a long toast on the ActivationTask's context; it must run on
 * a thread with a Looper, such as the main thread.
 */
package com.valvibex.xiaomai;

import android.widget.Toast;

/**
 * The activation could not reach the server or its reply was unreadable.
 */
final class ActivationErrorTask implements Runnable {
	private ActivationTask activationTask;

	ActivationErrorTask(ActivationTask activationTask) {
		this.activationTask = activationTask;
	}

	@Override
	public final void run() {
		Toast.makeText(activationTask.context, "服务器异常，激活失败，请稍后再试", Toast.LENGTH_LONG).show();
	}
}
