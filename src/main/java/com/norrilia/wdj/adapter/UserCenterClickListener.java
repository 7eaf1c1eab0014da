/*
 * Routes clicks on the user-center panel: the refresh button calls back into the panel's refresh,
 * and the balance, application and promotion rows each start their own activity from the panel's
 * context.
 */
package com.norrilia.wdj.adapter;

import android.content.Intent;
import android.view.View;

import com.norrilia.wdj.app.ActLishi;
import com.norrilia.wdj.app.ActShenqing;
import com.norrilia.wdj.app.R;
import com.norrilia.wdj.app.TuiGuangInfoAct;

/**
 * One listener serves the refresh button and the three panel rows. Clicks from any other view id
 * do nothing.
 */
final class UserCenterClickListener implements View.OnClickListener {
	/**
	 * The panel supplies both the context that starts each activity and the refresh that the
	 * button reruns.
	 */
	final UserCenterView panel;

	UserCenterClickListener(UserCenterView panel) {
		super();
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		// Refresh reruns the request in place. Each row opens its own activity on the panel's
		// context.
		if (v.getId() == R.id.refresh_button) {
			panel.refresh();
		} else if (v.getId() == R.id.liner_balance) {
			Intent intent = new Intent(panel.context, ActLishi.class);
			panel.context.startActivity(intent);
		} else if (v.getId() == R.id.liner_shenqing) {
			Intent intent = new Intent(panel.context, ActShenqing.class);
			panel.context.startActivity(intent);
		} else if (v.getId() == R.id.liner_promote) {
			Intent intent = new Intent(panel.context, TuiGuangInfoAct.class);
			panel.context.startActivity(intent);
		}
	}
}
