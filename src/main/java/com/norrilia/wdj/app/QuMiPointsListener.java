/*
 * Handles the QuMi balance query. Any positive balance is copied into pendingPoints and spent in
 * full, and QuMiSpendListener records it. A non-positive balance seeds the local key to 0 only
 * when it is absent, and query failures are ignored.
 */
package com.norrilia.wdj.app;

import android.util.Log;

import com.valneno.sdkoffer.QuMiNotifier;
import com.valneno.sdkoffer.QuMiOfConnect;

/**
 * 
 * 去米网络积分回调.</br>
 * 
 * 
 */
final class QuMiPointsListener implements QuMiNotifier {

	final ActXiazai activity;

	QuMiPointsListener(ActXiazai activity) {
		this.activity = activity;
	}

	@Override
	public void getUpdatePoints(int points) {
		int restPoints = this.activity.readPrefs.getInt(this.activity.qumiPrefKey,
				-1);
		Log.i("shareQumi", "去米网络积分:" + points + ",本地积分:" + restPoints);
		if (points > 0) {
			// This must be set before spendPoints, because the spend callback reads this field
			// rather than its own argument.
			this.activity.pendingPoints = points;
			QuMiOfConnect.getQumiConnectInstance().spendPoints(
					new QuMiSpendListener(this.activity), this.activity.pendingPoints);
		} else if (restPoints == -1) {
			this.activity.prefsEditor.putInt(this.activity.qumiPrefKey, 0);
			this.activity.prefsEditor.commit();
		}
	}

	@Override
	public void getUpdatePointsFailed(String error) {

	}
}
