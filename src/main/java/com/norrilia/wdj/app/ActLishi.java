/*
 * Shows a paged list of the user's recent earnings. onCreate builds an AppRecord query holding the
 * username, the page size and the page number, and runs ExchangeTask on a background thread with
 * this activity and its LishiHandler. The handler and LishiScrollListener both get this activity,
 * so they share items, pageNumber and the loading flag, which blockLoading clears and refreshList
 * sets again.
 */
package com.norrilia.wdj.app;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilia.wdj.adapter.HistoryListAdapter;
import com.norrilia.wdj.api.AccountLoader;
import com.norrilia.wdj.model.AppRecord;
import com.norrilia.wdj.model.UserInfo;
import com.norrilia.wdj.task.ExchangeTask;

import java.util.ArrayList;
import java.util.List;

public class ActLishi extends BaseAct {
	private HistoryListAdapter adapter;
	public ListView listView;
	public List items;
	AppRecord earningsQuery;
	private int pageSize = 30;
	int pageNumber = 1;
	boolean loading = true;
	TextView titleView;
	TextView subtitleView;
	Handler handler = new LishiHandler(this);

	// Blocks further page loads until the list is refreshed
	static void blockLoading(ActLishi lishi) {
		lishi.loading = false;
	}

	/**
	 * Hands the current items to the adapter and redraws the list, then reopens the loading flag
	 * that blockLoading closed; as it touches views, it belongs on the UI thread.
	 */
	public final void refreshList() {
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
		loading = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_valgorithm);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		titleView = (TextView) findViewById(R.id.textView_title);
		// The title is hidden even though its text is set; the subtitle below is the visible
		// heading.
		titleView.setVisibility(View.GONE);
		titleView.setText("历史记录");
		subtitleView = (TextView) findViewById(R.id.title);
		subtitleView.setText("收益详情(最近7天)");
		listView = (ListView) findViewById(R.id.list);
		items = new ArrayList();
		adapter = new HistoryListAdapter(this, items);
		UserInfo userProperty = new AccountLoader(this).getCurrentUser();
		earningsQuery = new AppRecord();
		earningsQuery.setName(userProperty.getUsername());
		// AppRecord's level and flag fields carry the paging values here: level = 30 rows per
		// page, flag = page 1.
		earningsQuery.setLevel(pageSize);
		earningsQuery.setFlag(pageNumber);
		new Thread(new ExchangeTask(this, handler, earningsQuery)).start();
		// The adapter starts on an empty list; rows show only once refreshList pushes the loaded
		// items.
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new LishiScrollListener(this));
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
