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

/**
 * Builds the task list screen. taskList and exchangeInfo are static, so they outlive each view and
 * are shared with MainHandler and MainItemClickListener.
 */
public final class MainView {
	private String logTag = "MainView";
	private LayoutInflater inflater;
	private View rootView;
	Context context;
	ListView listView;
	TextView infoText;
	TaskListAdapter listAdapter;
	public static List taskList;
	public static String exchangeInfo;
	public int refreshState = 0;

	public static int dataSource = 0; // 0 表示本地资源，1表示服务端资源
	/**
	 * The Handler binds to the Looper of the thread that creates this object, so MainView must be
	 * built on the UI thread for MainHandler to touch its views.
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
			// Fetches again while the list is empty or still holds local entries. Once server data
			// is loaded (dataSource 1), a non-empty list is reused without a fetch.
			if (taskList == null || taskList.size() == 0 || dataSource == 0) {
				DelayedFetchTask dft = new DelayedFetchTask(context, handler);
				new Thread(dft).start();
				// Local entries are only added when the list is empty, so existing entries are
				// never duplicated. The fetch thread started above reports through the handler on
				// the UI thread, so its result is applied after this method returns.
				if (taskList == null || taskList.size() == 0) {
					taskList = new ArrayList();
					Map m = new HashMap();
					m.put("name", "新手引导");
					m.put("title", "新手流程任务");
					taskList.add(m);
					Map m1 = new HashMap();
					m1.put("name", "推广");
					m1.put("title", "推荐好友 好友赚你也赚");
					taskList.add(m1);
					Map m2 = new HashMap();
					m2.put("name", "签到");
					m2.put("title", "每日签到 奖励递增");
					taskList.add(m2);
					Map m3 = new HashMap();
					m3.put("name", "转发新浪微博");
					m3.put("title", "转发微博赚金币");
					taskList.add(m3);
					Map m4 = new HashMap();
					m4.put("name", "转发腾讯微博");
					m4.put("title", "转发腾讯微博赚金币");
					taskList.add(m4);
					Map m5 = new HashMap();
					m5.put("name", "微博晒单");
					m5.put("title", "您推广  我买单(微博)");
					taskList.add(m5);
					Map m6 = new HashMap();
					m6.put("name", "论坛晒单");
					m6.put("title", "您推广  我买单(论坛)");
					taskList.add(m6);
					Map m7 = new HashMap();
					m7.put("name", "QQ晒单");
					m7.put("title", "您推广  我买单(QQ)");
					taskList.add(m7);
					Map m8 = new HashMap();
					m8.put("name", "点乐");
					m8.put("title", "体验应用赚金币一区");
					taskList.add(m8);
					Map m9 = new HashMap();
					m9.put("name", "万普");
					m9.put("title", "体验应用赚金币二区");
					taskList.add(m9);
					Map m91 = new HashMap();
					m91.put("name", "有米");
					m91.put("title", "体验应用赚金币三区");
					taskList.add(m91);
					Map m92 = new HashMap();
					m92.put("name", "赢告");
					m92.put("title", "体验应用赚金币四区");
					taskList.add(m92);
					Map m93 = new HashMap();
					m93.put("name", "米迪");
					m93.put("title", "体验应用赚金币五区");
					taskList.add(m93);
					Map m94 = new HashMap();
					m94.put("name", "ader");
					m94.put("title", "体验应用赚金币六区");
					taskList.add(m94);
					Map m95 = new HashMap();
					m95.put("name", "limei");
					m95.put("title", "体验应用赚金币九区");
					taskList.add(m95);
					Map m96 = new HashMap();
					m96.put("name", "tianma");
					m96.put("title", "体验应用赚金币十一区");
					taskList.add(m96);
					Map m97 = new HashMap();
					m97.put("name", "duomeng");
					m97.put("title", "体验应用赚金币十二区");
					taskList.add(m97);
					Map m98 = new HashMap();
					m98.put("name", "mijifen");
					m98.put("title", "体验应用赚金币十三区");
					taskList.add(m98);
					Map m99 = new HashMap();
					m99.put("name", "yijifen");
					m99.put("title", "体验应用赚金币十四区");
					taskList.add(m99);
				}
			}
			listAdapter = new TaskListAdapter(context, taskList);
			rootView = inflater.inflate(R.layout.main_tasks, null);
			infoText = (TextView) rootView
					.findViewById(R.id.main_exchangeinfo_textview);
			listView = (ListView) rootView.findViewById(R.id.main_listview);
			listView.setAdapter(listAdapter);
			listView.setOnItemClickListener(new MainItemClickListener(this));

			// The exchange ticker is fetched once. Later views show the cached text.
			if (exchangeInfo == null || exchangeInfo.length() == 0) {
				FetchTask ft = new FetchTask(context, handler);
				new Thread(ft).start();
			} else {

				infoText.setText(exchangeInfo);
				infoText.setVisibility(View.VISIBLE);
				infoText.setSelected(true);
			}
		} catch (Exception e) {
			Log.e("MainView", e.getMessage());
		}
		return rootView;
	}

	/**
	 * Does nothing until createView has built the adapter.
	 */
	public final void updateList(List items) {
		if (listAdapter != null) {
			listAdapter.setItems(items);
			listAdapter.notifyDataSetChanged();
		}
	}
}
