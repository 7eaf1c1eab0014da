/*
 * Reposts a given Weibo post with a comment, once per post per day. onCreate reads the post text
 * and id from the intent extras and loads the stored token into WeiboUtil.weiboApi. It closes the
 * screen with a toast when today's stored record already lists that id. sendRepost follows an
 * account, reposts with the comment plus one of two random tail texts, and posts the same text as
 * a comment on the post; the listeners passed in receive the outcomes.
 */
package com.norrilia.wdj.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import com.norrilia.wdj.model.UserDao;
import com.norrilia.wdj.model.UserInfo;
import com.norrilia.wdj.util.ToastUtil;
import com.norrilia.wdj.util.WeiboPrefs;
import com.norrilia.wdj.util.WeiboStatusApi;
import com.norrilia.wdj.util.WeiboTokenStore;
import com.norrilia.wdj.util.WeiboUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class WeiboRepostAct extends BaseAct {

	private EditText contentEdit;
	private EditText commentEdit;
	private Button sendButton;

	String weiboId;
	String pendingText;
	String tag = "WeiboRepostAct";

	UserInfo userInfo;
	SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WeiboPrefs.getInstance(this).reset();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(tag, "===================onActivityResult===========requestCode = "
				+ requestCode);
		if (requestCode == 32973) {
			WeiboUtil.getInstance(this);
			WeiboUtil.onActivityResult(requestCode, resultCode, data);
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 轻松赚微博转发
	private String[] templates = { "  #轻松赚钱# → 轻松赚 http://www.shareapp.example/app/qsz.apk",
			"  #轻松赚钱# → 轻松赚 http://www.shareapp.example", };

	Random random = new Random();

	Handler handler = new WeiboRepostHandler(this);

	private String text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_repost);
		contentEdit = (EditText) findViewById(R.id.activity_weibo_repost_contentEdit);
		commentEdit = (EditText) findViewById(R.id.activity_weibo_repost_commentEdit);
		sendButton = (Button) findViewById(R.id.activity_weibo_repost_sendButton);
		WeiboRepostClickListener repostListener = new WeiboRepostClickListener(
				WeiboRepostAct.this);
		sendButton.setOnClickListener(repostListener);
		// Needs at least one stored user; the first one is used.
		userInfo = new UserDao(this).queryUsers().get(0);

		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras. Text and id are both taken only when a "text" extra
		// exists; without it both stay null.
		if (bundle.getString("text") != null) {
			text = bundle.getString("text");
			weiboId = bundle.getString("weiboid");
		}

		contentEdit.setText(text);

		// 判断今日是否已经转发过
		String repostStatusString = WeiboPrefs.getInstance(this).getString(
				WeiboPrefs.repostSinaKey, "");
		// Stored as "yyyy-MM-dd:ids", the ids separated by commas.
		Log.i("wbids", repostStatusString);
		// 如果是今天的,判断是否已转发过该微博
		if (repostStatusString.split(":").length > 1
				&& repostStatusString.split(":")[0].equals(dateFormat
						.format(new Date()))
				&& ("," + repostStatusString.split(":")[1] + ",").indexOf("," + weiboId + ",") >= 0) {
			// 表示今日已经提交过该微博
			ToastUtil.show(WeiboRepostAct.this, "您已转发过此微博,试试其他的吧。");
			// finish does not stop this method, so the token is still loaded below.
			finish();
		}
		WeiboUtil.weiboApi = WeiboTokenStore.readToken(this);
	}

	public final void sendRepost() {
		WeiboStatusApi weiboStatusApi = new WeiboStatusApi(WeiboUtil.weiboApi);
		// An empty comment is replaced by the default text before a tail is added.
		String comment = commentEdit.getText().toString().equals("") ? "转发微博"
				: commentEdit.getText().toString();
		// nextInt(2) returns 0 or 1, so each of the two templates can be picked.
		comment += templates[random.nextInt(2)];
		Log.i(tag, comment);
		// 先关注
		weiboStatusApi.follow(getString(R.string.sina_weibo_uid), new WeiboRepostErrorListener(this));// 关注
		// weiboId must be a decimal number, since it is parsed both here and for the comment
		// below.
		weiboStatusApi.repost(Long.parseLong(weiboId), comment,
				new WeiboRepostSendListener(WeiboRepostAct.this));
		weiboStatusApi.addComment(comment, Long.valueOf(weiboId),
				new WeiboNoopListener(this));
	}
}
