/*
 * Shows a paged list of the user's exchange records. onCreate builds an AppInfo query holding the
 * username, the page size and the page number, and runs ReceiveTask on a background thread with
 * this activity and its ApplyHandler. The handler and ApplyScrollListener both get this activity,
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

import com.norrilia.wdj.adapter.ExchangeRecordAdapter;
import com.norrilia.wdj.api.AccountLoader;
import com.norrilia.wdj.model.AppInfo;
import com.norrilia.wdj.model.UserInfo;
import com.norrilia.wdj.task.ReceiveTask;

import java.util.ArrayList;
import java.util.List;

public class ActShenqing extends BaseAct {
	private ExchangeRecordAdapter adapter;
	public ListView listView;
	public List items;
	AppInfo applyQuery;
	private int pageSize = 30;
	int pageNumber = 1;
	boolean loading = true;
	private TextView titleView;
	Handler handler = new ApplyHandler(this);

	// Blocks further page loads until the list is refreshed
	static void blockLoading(ActShenqing shenqing) {
		shenqing.loading = false;
	}

	/**
	 * Hands the current items to the adapter and redraws the list, then reopens the loading flag
	 * that blockLoading closed; it touches views, so it belongs on the UI thread.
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
		titleView.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.list);
		items = new ArrayList();
		adapter = new ExchangeRecordAdapter(this, items);
		UserInfo userProperty = new AccountLoader(this).getCurrentUser();
		applyQuery = new AppInfo();
		applyQuery.setTitle(userProperty.getUsername());
		// AppInfo's seq and rank fields carry the paging values here: seq = 30 rows per page, rank
		// = page 1.
		applyQuery.setSeq(pageSize);
		applyQuery.setRank(pageNumber);
		new Thread(new ReceiveTask(this, handler, applyQuery)).start();
		// The adapter starts on an empty list; rows appear only after refreshList hands it the
		// loaded items.
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new ApplyScrollListener(this));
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
