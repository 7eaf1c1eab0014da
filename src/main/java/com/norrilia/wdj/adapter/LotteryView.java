/*
 * Builds the lottery tab as a list of two fixed entries, a free draw and a paid draw, each a map
 * with a name and a title. The same list is handed to PrizeListAdapter for display and kept in
 * items so LotteryItemClickListener can look up the tapped entry by position.
 */
package com.norrilia.wdj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilia.wdj.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LotteryView {
	private LayoutInflater inflater;

	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private String tag = "YuleView";

	private View rootView;
	private ListView listView;
	private PrizeListAdapter adapter;

	Context context;
	List    items;

	public LotteryView(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public final View createView() {
		// The name values double as keys. Both the adapter and the click listener compare them
		// exactly, so changing one string here means changing it there too.
		List prizes = new ArrayList();
		Map freeDraw = new HashMap();

		freeDraw.put("name", "免费抽奖");
		freeDraw.put("title", "摇一摇抽奖(免费1次)");
		prizes.add(freeDraw);
		Map paidDraw = new HashMap();

		paidDraw.put("name", "付费抽奖");
		paidDraw.put("title", "摇一摇抽奖(付费10次)");
		prizes.add(paidDraw);

		items = prizes;

		adapter = new PrizeListAdapter(context,items);

		rootView = inflater.inflate(R.layout.tab_lottery, null);

		TextView titleView = (TextView)rootView.findViewById(R.id.txtYuleTitle);
		titleView.setVisibility(View.GONE);

		listView = ((ListView)rootView.findViewById(R.id.yuleListView));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new LotteryItemClickListener(this));

		return rootView;
	}
}
