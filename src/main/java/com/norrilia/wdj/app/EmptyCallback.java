/*
 * Points listener that ignores both the points-change and task-done events and only keeps the
 * ActXiazai it was given.
 */
package com.norrilia.wdj.app;

import cn.melvono.vip.feng.appinfo.AppInfoTask;
import cn.melvono.vip.feng.listener.PointsListener;

final class EmptyCallback implements PointsListener {
	final ActXiazai activity;

	EmptyCallback(ActXiazai activity) {
		this.activity = activity;
	}

	@Override
	public final void onPointsChanged(int value) {
	}

	@Override
	public final void onTaskDone(AppInfoTask result) {
	}
}
