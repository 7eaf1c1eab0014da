/*
 * Posted from onCreate. It passes a fixed 0 to the banner task's update, and skips the call when
 * there is no banner task.
 */
package cn.melvono.vip.feng.devmain;

final class StatusUpdateRunnable implements Runnable {
	
	final DevInstance instance;

	private final int value;

	StatusUpdateRunnable(DevInstance instance) {
		this.instance = instance;
		this.value= 0;
	}

	@Override
	public final void run() {
		if (instance.bannerTask != null) {
			instance.bannerTask.update(value);
		}
	}
}
