/*
 * Builds the main task screen and shares its data with MainHandler through static fields: taskList
 * holds the rows, exchangeInfo the scrolling exchange line, and dataSource whether the rows came
 * from the server. createView seeds a default list when none exists and starts background fetches
 * that report to handler. It then binds the list and either shows the cached info or fetches it.
 * MainHandler later fills these statics and calls updateList, which has no effect until createView
 * has run.
 */
package com.norrilia.wdj.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilia.wdj.app.R;
import com.norrilia.wdj.task.DelayedFetchTask;
import com.norrilia.wdj.task.FetchTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MainView {
	private String logTag = "MainView";
	private LayoutInflater inflater;
	private View rootView;
	Context context;
	ListView listView;
	TextView infoText;
	TaskListAdapter listAdapter;
	/**
	 * Static, so it survives view recreation; MainItemClickListener reads it and MainHandler
	 * replaces it.
	 */
	public static List taskList;
	public static String exchangeInfo;
	public int refreshState = 0;

	public static int dataSource = 0; // 0 表示本地资源，1表示服务端资源
	/**
	 * Constructed during field initialisation, so it is bound to the Looper of the thread that
	 * creates this MainView.
	 */
	public Handler handler = new MainHandler(this);

	public MainView(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public final View createView() {
		try {
			String listSize = "null";
			if (taskList != null) {
				listSize = String.valueOf(taskList.size());
			}
			Log.i(logTag, " MainView getview rrenwuList is null:" + listSize
					+ ",shujulaiyuan:" + dataSource + ",duihuanxinxi:"
					+ exchangeInfo);
			// A server list is kept only when it is non-empty and dataSource is 1; otherwise a
			// DelayedFetchTask is started. E.g. on the first call the list is null and the source
			// is 0, so it fetches and seeds defaults; once a what 200 reply sets the source to 1,
			// later calls skip both.
			if (taskList == null || taskList.size() == 0 || dataSource == 0) {
				DelayedFetchTask dft = new DelayedFetchTask(context, handler);
				new Thread(dft).start();
				// Seeds 19 local rows so the screen has content before any server reply; a
				// non-empty local list is left as it is while the fetch runs.
				if (taskList == null || taskList.size() == 0) {
					taskList = new ArrayList();
					Map guide = new HashMap();
					guide.put("name", "新手引导");
					guide.put("title", "新手流程任务");
					taskList.add(guide);
					Map promote = new HashMap();
					promote.put("name", "推广");
					promote.put("title", "推荐好友 好友赚你也赚");
					taskList.add(promote);
					Map checkIn = new HashMap();
					checkIn.put("name", "签到");
					checkIn.put("title", "每日签到 奖励递增");
					taskList.add(checkIn);
					Map sinaRepost = new HashMap();
					sinaRepost.put("name", "转发新浪微博");
					sinaRepost.put("title", "转发微博赚金币");
					taskList.add(sinaRepost);
					Map tencentRepost = new HashMap();
					tencentRepost.put("name", "转发腾讯微博");
					tencentRepost.put("title", "转发腾讯微博赚金币");
					taskList.add(tencentRepost);
					Map weiboShow = new HashMap();
					weiboShow.put("name", "微博晒单");
					weiboShow.put("title", "您推广  我买单(微博)");
					taskList.add(weiboShow);
					Map forumShow = new HashMap();
					forumShow.put("name", "论坛晒单");
					forumShow.put("title", "您推广  我买单(论坛)");
					taskList.add(forumShow);
					Map qqShow = new HashMap();
					qqShow.put("name", "QQ晒单");
					qqShow.put("title", "您推广  我买单(QQ)");
					taskList.add(qqShow);
					Map dianle = new HashMap();
					dianle.put("name", "点乐");
					dianle.put("title", "体验应用赚金币一区");
					taskList.add(dianle);
					Map waps = new HashMap();
					waps.put("name", "万普");
					waps.put("title", "体验应用赚金币二区");
					taskList.add(waps);
					Map youmi = new HashMap();
					youmi.put("name", "有米");
					youmi.put("title", "体验应用赚金币三区");
					taskList.add(youmi);
					Map yingao = new HashMap();
					yingao.put("name", "赢告");
					yingao.put("title", "体验应用赚金币四区");
					taskList.add(yingao);
					Map midi = new HashMap();
					midi.put("name", "米迪");
					midi.put("title", "体验应用赚金币五区");
					taskList.add(midi);
					Map ader = new HashMap();
					ader.put("name", "ader");
					ader.put("title", "体验应用赚金币六区");
					taskList.add(ader);
					Map limei = new HashMap();
					limei.put("name", "limei");
					limei.put("title", "体验应用赚金币九区");
					taskList.add(limei);
					Map tianma = new HashMap();
					tianma.put("name", "tianma");
					tianma.put("title", "体验应用赚金币十一区");
					taskList.add(tianma);
					Map duomeng = new HashMap();
					duomeng.put("name", "duomeng");
					duomeng.put("title", "体验应用赚金币十二区");
					taskList.add(duomeng);
					Map mijifen = new HashMap();
					mijifen.put("name", "mijifen");
					mijifen.put("title", "体验应用赚金币十三区");
					taskList.add(mijifen);
					Map yijifen = new HashMap();
					yijifen.put("name", "yijifen");
					yijifen.put("title", "体验应用赚金币十四区");
					taskList.add(yijifen);
				}
			}
			// The adapter receives the static list itself, so MainItemClickListener's position
			// lookups match the rows shown.
			listAdapter = new TaskListAdapter(context, taskList);
			rootView = inflater.inflate(R.layout.main_tasks, null);
			infoText = (TextView) rootView
					.findViewById(R.id.main_exchangeinfo_textview);
			listView = (ListView) rootView.findViewById(R.id.main_listview);
			listView.setAdapter(listAdapter);
			listView.setOnItemClickListener(new MainItemClickListener(this));

			// The info fetch runs only while exchangeInfo is null or empty; after that, later
			// views reuse the cached text.
			if (exchangeInfo == null || exchangeInfo.length() == 0) {
				FetchTask ft = new FetchTask(context, handler);
				new Thread(ft).start();
			} else {

				infoText.setText(exchangeInfo);
				infoText.setVisibility(View.VISIBLE);
				infoText.setSelected(true);
			}
		} catch (Exception e) {
			// A failure is only logged, and the returned rootView is then null or the one left
			// from an earlier call.
			Log.e("MainView", e.getMessage());
		}
		return rootView;
	}

	/**
	 * Called by MainHandler; it does nothing before createView has created listAdapter.
	 */
	public final void updateList(List items) {
		if (listAdapter != null) {
			listAdapter.setItems(items);
			listAdapter.notifyDataSetChanged();
		}
	}
}
