/*
 * Posted from onCreate. It passes a fixed 0 to the feed view's setContainerVisibility, and does
 * nothing when the feed does not exist.
 */
package cn.melvono.vip.feng.devmain;

final class SecondaryUpdateRunnable implements Runnable {
	
	final DevInstance instance;

	private final int value;

	SecondaryUpdateRunnable(DevInstance instance) {
		this.instance = instance;
		this.value= 0;
	}

	@Override
	public final void run() {
		if (instance.feedTask != null) {
			instance.feedTask.setContainerVisibility(value);
		}
	}
}
