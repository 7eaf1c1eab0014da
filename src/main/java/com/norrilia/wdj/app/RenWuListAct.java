/*
 * Shows a fixed guide list of six tasks, each a map with name, title and miaoshu keys. onCreate
 * builds the list, stores it in the static taskList and hands it to TaskRowAdapter. Item clicks go
 * to a RenWuItemClickListener that is given this activity. onCreate also shows the renwu_gggd
 * layout, hides renwu_wbl and sets the header title.
 */
package com.norrilia.wdj.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrilia.wdj.adapter.TaskRowAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RenWuListAct extends BaseAct {
	private TaskRowAdapter taskAdapter;
	private ListView taskListView;
	/**
	 * Static, null until the first onCreate, and replaced with a new list on each onCreate.
	 */
	public static List<Map<String, String>> taskList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renwu);
		RelativeLayout renwu_gggd = (RelativeLayout) this
				.findViewById(R.id.renwu_gggd);
		renwu_gggd.setVisibility(View.VISIBLE);

		TextView renwu_wbl = (TextView) this.findViewById(R.id.renwu_wbl);
		renwu_wbl.setVisibility(View.GONE);
		TextView main_title = (TextView) this.findViewById(R.id.main_title);
		main_title.setText("新手引导任务");

		// Every row uses the same three keys, and rows are added in the order the list shows them.
		List list = new ArrayList();
		Map map = new HashMap();
		map.put("name", "签到");
		map.put("title", "每日签到");
		map.put("miaoshu", "可赚得10-110金币");
		list.add(map);

		map = new HashMap();
		map.put("name", "转发新浪微博");
		map.put("title", "转发新浪微博");
		map.put("miaoshu", "可赚得100金币");
		list.add(map);

		map = new HashMap();
		map.put("name", "转发腾讯微博");
		map.put("title", "转发腾讯微博");
		map.put("miaoshu", "可赚得100金币");
		list.add(map);

		map = new HashMap();
		map.put("name", "免费抽奖");
		map.put("title", "摇一摇抽奖（免费）");
		map.put("miaoshu", "最大可赚得1000金币");
		list.add(map);

		map = new HashMap();
		map.put("name", "点乐");
		map.put("title", "体验区做任务");
		map.put("miaoshu", "可赚的1000-1500金币");
		list.add(map);

		map = new HashMap();
		map.put("name", "兑换");
		map.put("title", "前去兑换");
		map.put("miaoshu", "攒够金币,可去兑换啦^_^");
		list.add(map);

		// Stored in the static field before the adapter is built, so the adapter and taskList hold
		// the same list object.
		RenWuListAct.taskList = list;

		taskAdapter = new TaskRowAdapter(this, RenWuListAct.taskList);
		taskListView = (ListView) findViewById(R.id.renwu_listView);
		taskListView.setAdapter(taskAdapter);
		// The listener is given this activity.
		taskListView.setOnItemClickListener(new RenWuItemClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
