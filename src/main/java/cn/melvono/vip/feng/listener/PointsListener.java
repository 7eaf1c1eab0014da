/*
 * Callback for a new points total and for a finished app-detail task.
 */
package cn.melvono.vip.feng.listener;

import cn.melvono.vip.feng.appinfo.AppInfoTask;

/**
 * 积分变化与应用详情的回调（DevInstance.registerListener 登记）
 */
public interface PointsListener {

	void onPointsChanged(int points);

	void onTaskDone(AppInfoTask task);
}
