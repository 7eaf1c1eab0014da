/*
 * Shows the given AnimatedToast again when the handler runs it, 3400 ms after AnimatedToast posts
 * it.
 */
package com.valvibex.xiaomai.download;

final class ToastShowTask implements Runnable {
	private AnimatedToast toast;

	ToastShowTask(AnimatedToast toast) {
		this.toast = toast;
	}

	@Override
	public final void run() {
		toast.show();
	}
}
