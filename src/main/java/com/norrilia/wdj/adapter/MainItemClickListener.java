/*
 * Turns a tap on the main task list into an Activity launch. The tapped row is looked up by
 * position in MainView.taskList, and its "name" value picks the target screen. Several names share
 * one Activity and differ only by a string extra. Names not matched by any branch fall through to
 * a generic screen that receives the name.
 */
package com.norrilia.wdj.adapter;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.norrilia.wdj.app.ActHelpAll;
import com.norrilia.wdj.app.ActQianDao;
import com.norrilia.wdj.app.ActTGHelp;
import com.norrilia.wdj.app.ActXiazai;
import com.norrilia.wdj.app.HelpAllPicAct;
import com.norrilia.wdj.app.ListWeiBoAct;
import com.norrilia.wdj.app.QQWeiboListAct;
import com.norrilia.wdj.app.RenWuListAct;
import com.norrilia.wdj.app.WebViewAct;
import com.norrilia.wdj.app.WeiboAct;

import java.util.Map;

final class MainItemClickListener implements AdapterView.OnItemClickListener {
	final MainView owner;

	MainItemClickListener(MainView owner) {
		this.owner = owner;
	}

	public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		// Reads the static list rather than the adapter, so positions line up only while MainView
		// and MainHandler keep both pointed at the same list; a null "name" throws on the log
		// line.
		Map item = (Map) MainView.taskList.get(position);
		Log.i("yunzhuan", item.get("name").toString());
		if (item.get("name").equals("新手引导")) {
			Intent intent = new Intent(owner.context, RenWuListAct.class);
			owner.context.startActivity(intent);
		} else if (item.get("name").equals("推广")) {
			Intent intent = new Intent(owner.context, ActTGHelp.class);
			owner.context.startActivity(intent);
		} else if (item.get("name").equals("签到")) {
			Intent intent = new Intent(owner.context, ActQianDao.class);
			owner.context.startActivity(intent);
		} else if (item.get("name").equals("论坛推广")) {
			// ActHelpAll gets helpnum "0" here and "1" for the next name.
			Intent intent = new Intent(owner.context, ActHelpAll.class);
			intent.putExtra("helpnum", "0");
			owner.context.startActivity(intent);
		} else if (item.get("name").equals("应用推广")) {
			Intent intent = new Intent(owner.context, ActHelpAll.class);
			intent.putExtra("helpnum", "1");
			owner.context.startActivity(intent);
		} else if (item.get("name").equals("深度赚")) {
			Intent intent = new Intent(owner.context, WebViewAct.class);
			owner.context.startActivity(intent);
		} else if (item.get("name").equals("新浪微博")) {
			Intent intent = new Intent(owner.context, WeiboAct.class);
			// The type extra is passed as the string "500", not as an int.
			intent.putExtra("type", "500");
			owner.context.startActivity(intent);
		} else if (item.get("name").equals("转发新浪微博")) {
			Intent intent = new Intent(owner.context, ListWeiBoAct.class);
			owner.context.startActivity(intent);
		} else if (item.get("name").equals("转发腾讯微博")) {
			Intent intent = new Intent(owner.context, QQWeiboListAct.class);
			owner.context.startActivity(intent);
		} else if (item.get("name").equals("安卓市场")) {
			// Opens a fixed download link with ACTION_VIEW, so the system chooses the app that
			// handles it; no Activity of this app is named.
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri
					.parse("http://dl.sj.91.com/business/himarket.apk");
			intent.setData(content_url);
			owner.context.startActivity(intent);
		} else if (item.get("name").equals("微博晒单")) {
			// This name and the three after it share HelpAllPicAct with helpnum "3" to "6".
			// "huodong" is not among MainView's seeded names, so only a server-sent list can reach
			// that branch.
			Intent intent = new Intent(owner.context, HelpAllPicAct.class);
			intent.putExtra("helpnum", "3");
			owner.context.startActivity(intent);
		} else if (item.get("name").equals("论坛晒单")) {
			Intent intent = new Intent(owner.context, HelpAllPicAct.class);
			intent.putExtra("helpnum", "4");
			owner.context.startActivity(intent);
		} else if (item.get("name").equals("QQ晒单")) {
			Intent intent = new Intent(owner.context, HelpAllPicAct.class);
			intent.putExtra("helpnum", "5");
			owner.context.startActivity(intent);
		} else if (item.get("name").equals("huodong")) {
			Intent intent = new Intent(owner.context, HelpAllPicAct.class);
			intent.putExtra("helpnum", "6");
			owner.context.startActivity(intent);
		} else {
			// Every other name, including each seeded offer row, opens ActXiazai with the name as
			// the "qiang" extra.
			Intent intent = new Intent(owner.context, ActXiazai.class);
			intent.putExtra("qiang", item.get("name").toString());
			owner.context.startActivity(intent);
		}
	}
}
