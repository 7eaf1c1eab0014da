/*
 * Shows a list of weibo posts. The list data and adapter are static, so refreshAdapter can push
 * items into the visible list without an instance, and a list filled on an earlier visit is shown
 * again without a new request. When the list is empty, onCreate either starts the SSO
 * authorization flow with a QQAuthListener or, when a token exists and the helper reports no need
 * to authorize, calls fetchWeiboList. That method requests the user timeline and the user info,
 * each with its own callback object, and an activity result with request code 100 also triggers
 * it.
 */
package com.norrilia.wdj.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.tencent.weibo.sdk.android.a.b.j;
import com.norrilia.wdj.adapter.RepostListAdapter;
import com.norrilia.wdj.model.Quanapp;
import com.norrilia.wdj.util.AppKeys;
import com.norrilia.wdj.util.QQWeiboApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QQWeiboListAct extends BaseAct{
	private ListView listView;
	private static RepostListAdapter adapter;
	public static List<Map<String, String>> weiboList = new ArrayList<Map<String, String>>();
	String repostRecord;
	String accessToken;
	com.tencent.weibo.sdk.android.b.a_2 weiboClient;
	Map params;
	private QQWeiboApi requestHelper;
	String logTag = QQWeiboListAct.class.getSimpleName();
	SimpleDateFormat dateFormat = new SimpleDateFormat(
	"yyyy-MM-dd");
	/**
	 * Does nothing until onCreate has built the adapter; callers fill the static weiboList first,
	 * then this hands it to the adapter and redraws.
	 */
	public static void refreshAdapter() {
		if (adapter != null && weiboList != null) {
			adapter.setItems(weiboList);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rebuilds the client and helper from the stored token on every call, so a token saved after
	 * authorization is picked up; the two requests are issued back to back without waiting on each
	 * other.
	 */
	public final void fetchWeiboList() {
		this.accessToken = j.a(this.getApplicationContext(), "ACCESS_TOKEN");
		this.weiboClient = new com.tencent.weibo.sdk.android.b.a_2(accessToken);
		this.requestHelper = new QQWeiboApi(weiboClient);
		this.requestHelper.getUserTimeline(this, "json", Quanapp.appKeyValue,
				new QQWeiboListCallback(this));
		this.requestHelper.getUserInfo(this, "json", new QQFansCallback(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(this.logTag, "===================onActivityResult===========requestCode = "
				+ requestCode);
		// Only request code 100 leads to a fetch; every other code is just logged.
		if (requestCode != 32973 && requestCode == 100) {
			this.fetchWeiboList();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qqweibo_list);
		try {
			this.listView = (ListView) findViewById(R.id.repostList);
			QQWeiboListAct.adapter = new RepostListAdapter(this, weiboList);
			this.listView.setAdapter(QQWeiboListAct.adapter);
			this.listView
					.setOnItemClickListener(new QQWeiboItemClickListener(this));

			// A list kept in the static field from an earlier visit skips all network and
			// authorization work.
			if (weiboList == null || weiboList.size() <= 0) {
				this.accessToken = j.a(this.getApplicationContext(),"ACCESS_TOKEN");
				this.weiboClient = new com.tencent.weibo.sdk.android.b.a_2(accessToken);
				this.requestHelper = new QQWeiboApi(this.weiboClient);

				// 判断是否已授权
				if (accessToken.equals("") || this.requestHelper.needsAuthorization(this)) {
					// 获取授权
					long appId = Long.valueOf(AppKeys.appId);
					// Authorization path: the app id and key come from AppKeys, and the listener
					// is given both this activity and the application context.
					String appKey = AppKeys.appKey;
					Context context = this.getApplicationContext();
					QQAuthListener qqAuthListener = new QQAuthListener(this,context);
					com.tencent.weibo.sdk.android.component.sso.a_2.a(this,
							appId, appKey, qqAuthListener);
					// Wrapped on its own so a failure here is only logged and does not reach the
					// outer catch.
					try {
						com.tencent.weibo.sdk.android.component.sso.a_2.a(this, "");
					} catch (Exception e) {
						Log.e(this.logTag, e.getMessage());
					}

				} else {
					// 已授权
					this.fetchWeiboList();
				}
			}
		} catch (Exception e) {
			// Any failure during setup is logged, and the activity stays open with whatever was
			// already built.
			Log.e(this.logTag, e.getMessage());
		}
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
