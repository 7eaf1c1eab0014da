/*
 * Reacts to a points query from the offer wall for ActXiazai. When more points have been earned
 * than spent, the difference becomes the activity's pending amount and an order for that amount is
 * placed. Otherwise it writes 0 only when the stored counter is missing (-1).
 */
package com.norrilia.wdj.app;

import android.util.Log;

import cn.domob.offer.wall.api.PointsChangeListener;

final class PointQueryListener implements PointsChangeListener {
	final ActXiazai activity;

	@Override
	public final void onPointsChanged(int point, int consumed) {
		Log.i("duomeng", "查询金币：point:" + point + ",consumed:" + consumed);
		int duomengPoints = activity.readPrefs.getInt(
				activity.duomengPrefKey, -1);

		// 查询成功
		if (point > consumed && consumed >= 0) {
			// Example: point 150 and consumed 50 give 100, stored in domobPendingPoints and passed to
			// domobWall.
			activity.domobPendingPoints = point - consumed;
			activity.domobWall.placeOrder(activity.domobPendingPoints);
		} else if (duomengPoints == -1) {
			activity.prefsEditor.putInt(activity.duomengPrefKey, 0);
			activity.prefsEditor.commit();
		}
	}

	PointQueryListener(ActXiazai activity) {
		this.activity = activity;
	}
}
