/*
 * Shows a paged list whose rows are maps of index, nickname, registration time and earnings, under
 * the static key names, with a title row first. onCreate builds a request naming the current user
 * with page size 30 and page 1, then runs SubmitTask on a background thread that reports to
 * TuiGuangHandler. TuiGuangScrollListener watches the list. refreshList pushes items to the
 * adapter and sets loadingMore back to true, while toggleProgress sets it to false.
 */
package com.norrilia.wdj.app;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.norrilia.wdj.adapter.TuiGuangInfoAdapter;
import com.norrilia.wdj.api.AccountLoader;
import com.norrilia.wdj.model.AppRecord;
import com.norrilia.wdj.model.UserInfo;
import com.norrilia.wdj.task.SubmitTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TuiGuangInfoAct extends BaseAct {
	public ListView listView;
	public List items;
	private TuiGuangInfoAdapter adapter;
	public static String keyIndex = "xuhao";// key 序号
	public static String keyName = "name";// key 昵称
	public static String keyUsername = "username";// key 名字
	public static String keyCreateTime = "createtime";// key 注册时间
	public static String keyEarnings = "shouyi";// key 已获得收益
	AppRecord drawRequest;
	/**
	 * Sent as the request's level (page size 30) and flag (page number, starting at 1).
	 */
	int pageSize = 30;
	int page = 1;
	boolean loadingMore = true;
	Handler handler = new TuiGuangHandler(this);

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public final void refreshList() {
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
		loadingMore = true;
	}

	// Blocks further page loads until the list is refreshed
	final void toggleProgress() {
		loadingMore = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuiguang_info);
		super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		listView = (ListView) this.findViewById(R.id.activity_tuiguang_listview);
		items = new ArrayList();

		// The first item holds column titles under the same keys as the data rows; no title is set
		// for keyUsername.
		Map titleItem = new HashMap();
		titleItem.put(keyIndex, "序号");
		titleItem.put(keyName, "昵称");
		titleItem.put(keyCreateTime, "注册时间");
		titleItem.put(keyEarnings, "已获得收益");
		items.add(titleItem);

		adapter = new TuiGuangInfoAdapter(this, items);
		UserInfo userinfo = new AccountLoader(this).getCurrentUser();
		drawRequest = new AppRecord();
		drawRequest.setName(userinfo.getUsername());
		drawRequest.setLevel(pageSize);
		drawRequest.setFlag(page);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new TuiGuangScrollListener(this));
		// The first page request runs off the UI thread, and TuiGuangHandler receives its result.
		Thread t = new Thread(new SubmitTask(this, handler, drawRequest));
		t.start();
	}
}
