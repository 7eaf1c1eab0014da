/*
 * Click handler that opens the ActPaiHang screen from MainActivity.
 */
package com.norrilia.wdj.app;

import android.content.Intent;
import android.view.View;

final class RankClickListener implements View.OnClickListener {
	final MainActivity activity;

	RankClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(activity, ActPaiHang.class);
		activity.startActivity(intent);
	}
}
