/*
 * Forwards each package change to every registered callback in order of registration. Null and
 * duplicate registrations are ignored. The copy-on-write list lets a callback register during
 * dispatch, but a callback added that way is not called until the next message.
 */
package cn.melvono.vip.feng.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把应用安装的消息转给登记的 DevCallback（在主线程调用）
 */
public final class StatsTracker {

	private final List<DevCallback> callbacks = new CopyOnWriteArrayList<DevCallback>();

	public void register(DevCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void packageChanged(String packageName) {
		for (DevCallback callback : callbacks) {
			callback.onPackageChanged(packageName);
		}
	}
}
