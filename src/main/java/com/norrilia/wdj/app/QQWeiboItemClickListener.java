/*
 * Opens QQWeiboRepostAct for the tapped row, passing type 501 with the row's weiboid and text.
 */
package com.norrilia.wdj.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class QQWeiboItemClickListener implements AdapterView.OnItemClickListener {
	final QQWeiboListAct activity;

	QQWeiboItemClickListener(QQWeiboListAct activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The position indexes the shared weiboList directly, so the adapter must show that list
		// in the same order.
		Map<String, String> map = QQWeiboListAct.weiboList.get(position);
		Intent intent = new Intent(activity, QQWeiboRepostAct.class);
		Bundle data = new Bundle();
		data.putString("type", "501");
		data.putString("weiboid", map.get("weiboid").toString());
		data.putString("text", map.get("text").toString());
		intent.putExtras(data);
		activity.startActivity(intent);

	}
}
