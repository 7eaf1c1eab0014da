/*
 * Keeps the posts in the static weiboList, which is shared by every instance. The adapter is
 * static too, so the static refreshList can update whichever screen built it last. onCreate binds
 * the list and stops there if weiboList already has items. Otherwise it loads the saved token and
 * either requests the account's timeline (15 posts) and the user's details through WeiboStatusApi,
 * or starts sign-in through WeiboUtil. onActivityResult passes the SSO result on to WeiboUtil.
 */
package com.norrilia.wdj.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.norrilia.wdj.adapter.RepostListAdapter;
import com.norrilia.wdj.util.WeiboPrefs;
import com.norrilia.wdj.util.WeiboStatusApi;
import com.norrilia.wdj.util.WeiboTokenStore;
import com.norrilia.wdj.util.WeiboUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists the app account's Sina Weibo posts to repost, after signing in; a row opens
 * WeiboRepostAct. Shaped like QQWeiboListAct.
 */
public class ListWeiBoAct extends BaseAct {
	private ListView listView;
	/**
	 * Points at the adapter from the most recent onCreate, which is the one refreshList updates.
	 */
	private static RepostListAdapter adapter;
	public static List<Map<String, String>> weiboList = new ArrayList<Map<String, String>>();
	String logTag = ListWeiBoAct.class.getSimpleName();
	WeiboStatusApi weiboClient;
	String repostRecord;
	Map<String, String> requestParams;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Does nothing until onCreate has built the adapter.
	 */
	public static void refreshList() {
		if (adapter != null && weiboList != null) {
			adapter.setItems(weiboList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qqweibo_list);
		listView = (ListView) findViewById(R.id.repostList);
		ListWeiBoAct.adapter = new RepostListAdapter(this, weiboList);
		listView.setAdapter(ListWeiBoAct.adapter);
		listView.setOnItemClickListener(new WeiboItemClickListener(this));
		// Items loaded on an earlier visit are kept, and no request is sent.
		if (weiboList.size() > 0) {
			return;
		}
		WeiboUtil.weiboApi = WeiboTokenStore.readToken(this);
		if (WeiboUtil.weiboApi.a()) {
			weiboClient = new WeiboStatusApi(WeiboUtil.weiboApi);
			// The timeline is fetched for the app's own uid resource, while getUser uses the
			// signed-in uid saved as SINA_UID.
			weiboClient.getUserTimeline(getString(R.string.sina_weibo_uid), 15, new WeiboStatusListener(this));
			weiboClient.getUser(WeiboPrefs.getInstance(this).getString("SINA_UID", ""),
					new WeiboFansListener(this));
		} else {
			WeiboUtil.getInstance(this).authorize(new WeiboAuthListener(this));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(logTag, "onActivityResult requestCode = " + requestCode);
		if (requestCode == WeiboUtil.SSO_REQUEST) {
			WeiboUtil.getInstance(this);
			WeiboUtil.onActivityResult(requestCode, resultCode, data);
		}
	}
}
