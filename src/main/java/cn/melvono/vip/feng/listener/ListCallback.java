/*
 * Fans points changes and task results out to every registered PointsListener in order of
 * registration. Null and duplicate listeners are ignored, and the copy-on-write list lets
 * listeners be added while a dispatch is running.
 */
package cn.melvono.vip.feng.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.melvono.vip.feng.appinfo.AppInfoTask;
import cn.melvono.vip.feng.devutils.Logger;

/**
 * 登记的 PointsListener 列表，把积分变化与任务结果转给每一个
 */
public final class ListCallback implements PointsListener {

	private final List<PointsListener> listeners = new CopyOnWriteArrayList<PointsListener>();

	public void addListener(PointsListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public void onPointsChanged(int points) {
		for (PointsListener listener : listeners) {
			listener.onPointsChanged(points);
		}
	}

	@Override
	public void onTaskDone(AppInfoTask task) {
		for (PointsListener listener : listeners) {
			listener.onTaskDone(task);
		}
	}

	/** 推荐列表已载入 */
	public void onAppsLoaded() {
		// Only logs; no listener is called.
		Logger.debug("GEListener", "apps loaded");
	}
}
