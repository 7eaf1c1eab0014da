/*
 * Opens WeiboRepostAct for the clicked row, passing a fixed type of "501" plus the row's weiboid
 * and text. The row is read from the static weiboList by position, so that list must line up with
 * the adapter's rows.
 */
package com.norrilia.wdj.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * 用户点击微博条目时打开转发页面. </br>
 * 条目中包含了这条微博的的唯一标识. </br>
 */
final class WeiboItemClickListener implements AdapterView.OnItemClickListener {
	final ListWeiBoAct activity;

	WeiboItemClickListener(ListWeiBoAct activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 单击后打开这条微博的转发页面
		Map<String, String> map = ListWeiBoAct.weiboList.get(position);
		Intent intent = new Intent(this.activity, WeiboRepostAct.class);
		Bundle bundle = new Bundle();
		bundle.putString("type", "501");
		// Each row map must hold weiboid and text; a missing key gives null, and toString then
		// throws.
		bundle.putString("weiboid", map.get("weiboid").toString());
		bundle.putString("text", map.get("text").toString());
		intent.putExtras(bundle);
		this.activity.startActivity(intent);
	}
}
