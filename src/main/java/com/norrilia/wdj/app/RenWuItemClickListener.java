/*
 * Routes a tap in the task list to a screen chosen by an exact match on the row's name. Fixed
 * names open their own activities, and both lottery names open ShakeActivity with freeType or
 * paidType. One name switches MainActivity's pager instead, and any other name opens ActXiazai.
 */
package com.norrilia.wdj.app;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class RenWuItemClickListener implements AdapterView.OnItemClickListener {
	final RenWuListAct activity;

	RenWuItemClickListener(RenWuListAct activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		// Rows come from the shared RenWuListAct.taskList by position, and each row must have a
		// name entry.
		Map<String, String> map = RenWuListAct.taskList.get(position);

		Log.i("qsz", map.get("name").toString());
		if (map.get("name").equals("推广")) {
			Intent intent = new Intent(activity, ActTGHelp.class);
			activity.startActivity(intent);
		} else if (map.get("name").equals("签到")) {
			Intent intent = new Intent(activity, ActQianDao.class);
			activity.startActivity(intent);
		} else if (map.get("name").equals("转发新浪微博")) {
			Intent intent = new Intent(activity, ListWeiBoAct.class);
			activity.startActivity(intent);
		} else if (map.get("name").equals("转发腾讯微博")) {
			Intent intent = new Intent(activity, QQWeiboListAct.class);
			activity.startActivity(intent);
		} else if (map.get("name").equals("免费抽奖")) {
			Intent intent = new Intent(activity, ShakeActivity.class);
			intent.putExtra("type", ShakeActivity.freeType);
			activity.startActivity(intent);
		} else if (map.get("name").equals("付费抽奖")) {
			Intent intent = new Intent(activity, ShakeActivity.class);
			intent.putExtra("type", ShakeActivity.paidType);
			activity.startActivity(intent);
		} else if (map.get("name").equals("兑换")) {
			// Selects page 2 of the main pager, then closes this screen through onBackPressed.
			MainActivity.viewPager.setCurrentItem(2);
			activity.onBackPressed();
		} else {
			// Fallback: the unmatched name is passed on as the qiang extra.
			Intent intent = new Intent(activity, ActXiazai.class);
			intent.putExtra("qiang", map.get("name").toString());
			activity.startActivity(intent);
		}
		
	}
}
