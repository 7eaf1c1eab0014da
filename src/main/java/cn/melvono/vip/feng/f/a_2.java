package cn.melvono.vip.feng.f;

import cn.melvono.vip.feng.appinfo.AppInfoTask;
import cn.melvono.vip.feng.appinfo.c;
import cn.melvono.vip.feng.listener.PointsListener;

/**
 * PointsListener 的字母名（应用的回调实现它）：a(int) 即 onPointsChanged，a(c) 即 onTaskDone。
 */
public interface a_2 extends PointsListener {

	void a(int points);

	void a(c task);

	@Override
	default void onPointsChanged(int points) {
		a(points);
	}

	@Override
	default void onTaskDone(AppInfoTask task) {
		a(task);
	}
}
