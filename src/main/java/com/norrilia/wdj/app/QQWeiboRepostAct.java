/*
 * Screen for replying to a single weibo post. onCreate reads the post text and id from intent
 * extras, shows the text, and closes at once if the weibo preferences record this post id as
 * already reposted today. repost builds the message from the user's input or a default text and
 * appends one of two suffixes at random. It then sends a reply to the post and a special-friend
 * request, each with its own callback. onDestroy calls reset on the WeiboPrefs instance.
 */
package com.norrilia.wdj.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import com.tencent.weibo.sdk.android.a.b.j;
import com.norrilia.wdj.model.Quanapp;
import com.norrilia.wdj.model.UserDao;
import com.norrilia.wdj.model.UserInfo;
import com.norrilia.wdj.util.QQWeiboApi;
import com.norrilia.wdj.util.ToastUtil;
import com.norrilia.wdj.util.WeiboPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class QQWeiboRepostAct extends BaseAct {
	String accessToken;
	UserInfo currentUser;
	com.tencent.weibo.sdk.android.b.a_2 weiboClient;
	String weiboId;
	private EditText contentEdit;
	private EditText messageEdit;
	private Button sendButton;
	private QQWeiboApi requestHelper;

	private String text;
	String logTag = QQWeiboRepostAct.class.getSimpleName();
	SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * repost draws an index with nextInt(2), so only the first two entries are ever used.
	 */
	private String[] repostSuffixes =  {"  #轻松赚钱# → 轻松赚 http://www.appsite.example/app/qsz.apk",
			"  #轻松赚钱# → 轻松赚 http://www.appsite.example"};
	Random random = new Random();
	String content; 
	
	public final void repost() {
		String text;

		// Empty input falls back to a default text; typing "hi" instead sends "hi" followed by one
		// randomly chosen suffix.
		if (this.messageEdit.getText().toString().equals("") ) {
			text = "转发微博";
		} else {
			text = this.messageEdit.getText().toString();
		}
		text += this.repostSuffixes[this.random.nextInt(2)];
		Log.i(this.logTag, text);

		this.accessToken = j.a(this.getApplicationContext(),
				"ACCESS_TOKEN");
		this.weiboClient = new com.tencent.weibo.sdk.android.b.a_2(accessToken);
		// weiboId must parse as a long: a null or non-numeric id makes parseLong throw before
		// either request is sent; otherwise the reply and follow requests are issued back to back.
		this.requestHelper = new QQWeiboApi(weiboClient);
		// 回复微博
		requestHelper.addReply(this,
				"json", 
				text, Long.parseLong(this.weiboId),
				new QQRewardCallback(this));
		// 进行加关注操作
		requestHelper.addSpecialFriend(this, "json", Quanapp.appKeyValue,
				new QQRepostCallback(this));
		
		return;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(this.logTag, "===================onActivityResult===========requestCode = "
				+ requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qqweibo_repost);
		contentEdit = (EditText) this.findViewById(R.id.weibo_repost_weibocontent);
		messageEdit = (EditText) this.findViewById(R.id.weibo_repost_postmessage);
		sendButton = (Button) this.findViewById(R.id.weibo_repost_sendBtn);
		this.sendButton.setEnabled(true);
		RepostButtonClickListener clickListener = new RepostButtonClickListener(
				this);
		this.sendButton.setOnClickListener(clickListener);
		// Requires at least one stored user, since get(0) throws on an empty table.
		this.currentUser = ((UserInfo) new UserDao(this).queryUsers().get(0));
		Bundle bundle = getIntent().getExtras();
		// getExtras must not be null here; weiboId is set only when a text extra is present, so
		// without one it stays null.
		if (bundle.getString("text") != null) {
			this.text = bundle.getString("text");
			this.weiboId = bundle.getString("weiboid");
		}
		this.contentEdit.setText(text);
		
		// 本地检查是否已经转发
		
		String todayLoad= WeiboPrefs.getInstance(this).
		getString(WeiboPrefs.repostQqKey, "");
		// 如果今日已经转发
		if(todayLoad.split(":").length > 1 
				&& todayLoad.split(":")[0].equals(this.dateFormat.format(new Date())) 
				&& ("," + todayLoad.split(":")[1] + ",").indexOf("," + this.weiboId + ",")>=0){
			// The stored value has the form day:id,id,...; it matches only when the day equals
			// today and the id is a whole comma-separated item, so with ids "12,345" the id 345
			// matches but 34 does not, because both sides are wrapped in commas.
			ToastUtil.show(this, "您已转发过此微博,试试其他的吧。");
			this.finish();
		}
	}
	
	/**
	 * Built during construction and bound to this activity.
	 */
	Handler handler = new QQRepostHandler(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also runs after the early finish for an already reposted post, so the reset happens on
		// every exit from this screen.
		WeiboPrefs.getInstance(this).reset();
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
