/*
 * Screen for sharing a preset text to Sina Weibo and following an account. onCreate fills the
 * editor with shareText, wires both buttons to one WeiboClickListener and loads the stored token
 * into the shared WeiboUtil.weiboApi. shareWeibo uses that token to follow the account named by a
 * string resource and to post the edited text, attaching a local image when one exists. Results
 * arrive on the listeners passed in, and onDestroy resets WeiboPrefs.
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
import com.norrilia.wdj.util.WeiboPrefs;
import com.norrilia.wdj.util.WeiboStatusApi;
import com.norrilia.wdj.util.WeiboTokenStore;
import com.norrilia.wdj.util.WeiboUtil;

import java.io.File;
import java.text.SimpleDateFormat;

public class WeiboAct extends BaseAct {

	static Handler uiHandler = new Handler();

	EditText contentEdit;
	Button shareButton;
	Button followButton;
	UserInfo userInfo;

	String tag = "WeiboAct";
	SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public static String shareText = "2013年最火爆的手机赚钱应用横空出世啦！你想坐在家里，吹着空调、玩着游戏就能挣到钱吗？ 你想动动手指，就能把话费缴上吗？ 登陆轻松赚官网http://www.shareapp.example 成为手机赚钱一族";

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
		// Only this request code is forwarded to WeiboUtil; any other result is just logged.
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

	String followKey = "guanzhusinaweibo";// 关注微博key

	Handler handler = new WeiboFollowHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo);
		contentEdit = (EditText) findViewById(R.id.activity_weibo_contentEdit);
		shareButton = (Button) findViewById(R.id.activity_weibo_shareButton);
		followButton = (Button) findViewById(R.id.activity_weibo_followButton);
		WeiboClickListener weiboClickListener = new WeiboClickListener(this);
		shareButton.setOnClickListener(weiboClickListener);
		followButton.setOnClickListener(weiboClickListener);
		// Needs at least one stored user; the first one is used.
		userInfo = new UserDao(this).queryUsers().get(0);
		contentEdit.setText(shareText);
		// 初始化新浪微博
		WeiboUtil.weiboApi = WeiboTokenStore.readToken(this);
	}

	public final void shareWeibo() {
		// The follow request is sent before posting, and the post goes out whether or not the
		// follow succeeds.
		new WeiboStatusApi(WeiboUtil.weiboApi).follow(getString(R.string.sina_weibo_uid),
				new WeiboFollowErrorListener(this));// 关注

		File file = null;
		String filePath = null;
		File jpgFile = new File("/sdcard/qsz/img/shouye.jpg");

		// When the image file exists the status is uploaded with it; otherwise only the text is
		// posted.
		if (jpgFile.exists()) {
			file = jpgFile;
			filePath = "/sdcard/qsz/img/shouye.jpg";
		}

		WeiboUtil.getInstance(this);
		String content = contentEdit.getText().toString();
		// 分享图片
		WeiboSendListener weiboApiListener = new WeiboSendListener(this);
		WeiboStatusApi weiboStatusApi = new WeiboStatusApi(WeiboUtil.weiboApi);
		if (file != null) {
			// 存在文件
			weiboStatusApi.uploadStatus(content, filePath, weiboApiListener);
		} else {
			weiboStatusApi.updateStatus(content, weiboApiListener);
		}
	}
}
