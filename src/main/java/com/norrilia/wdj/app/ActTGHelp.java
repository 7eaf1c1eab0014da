/*
 * Shows the promotion help screen. It fills two text views with fixed HTML about rewards and
 * suggested ways to promote, and gives each of the three buttons its own listener holding this
 * activity. It also keeps the clipboard service and loads the first stored user. Last, it hands
 * that user and the activity's handler to a SaveTask on a background thread.
 */
package com.norrilia.wdj.app;

import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import com.norrilia.wdj.model.UserDao;
import com.norrilia.wdj.model.UserInfo;
import com.norrilia.wdj.task.SaveTask;

public class ActTGHelp extends BaseAct{
	TextView rewardText;
	TextView hintText;
	TextView tipsText;
	Button makeApkButton;
	Button copyButton;
	Button shareButton;
	UserInfo user;
	ClipboardManager clipboard;
	
	
	String tag = "ActTGHelp";
	/**
	 * Created along with the activity and given a reference to it, so whatever the task posts here
	 * can reach this screen's fields.
	 */
	Handler handler = new TgHelpHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_tghelp);
		
		rewardText = (TextView) findViewById(R.id.tghelpText);
		// HTML collapses ordinary spaces, so the leading &nbsp; entities are what indent the first
		// line.
		rewardText.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;" +
				"使用你独有的推广包，邀请好友加入轻松赚，你每推广一个好友可获得如下奖励：<br/>" +
				"1、推广奖励：900金币<br/>" +
				" <font color=\"#ff0000\">说明：推广奖励分2次发放;</font><br/>" +
				"（1）用户初次注册成功时获得200金币（=0.2元);<br/>" +
				"（2）成功注册并完成两个体验应用任务时获得700金币（=0.7元）;<br/>" +
				"2、提成奖励：<br/>" +
				"推广用户所做任务的20%提成奖励（提成奖励对被邀请用户无影响）。"
				));
		
		tipsText = (TextView) findViewById(R.id.tghelpTipsText);
		tipsText.setText(Html.fromHtml("<b>推广方式建议：</b><Br><Br>" +
				"1.将复制好的推广链接 ,通过QQ、微信等方式分享给你的朋友。<Br><br>" +
				"2.还可以在微博、网站写试用心得和轻松赚攻略。<Br><br>" +
				"想知道更多推广方式?“更多”界面有详细攻略,或者加入QQ群(123456789)与群友交流。"
				));
		
		hintText = (TextView) findViewById(R.id.tghelpHintText);
		
		makeApkButton = (Button) findViewById(R.id.tghelpButton1);
		makeApkButton.setOnClickListener(new TGHelpClickListener(this));
		
		copyButton= (Button) findViewById(R.id.tghelpButton2);
		copyButton.setOnClickListener(new TGHelpClickListener(this));
		
		shareButton= (Button) findViewById(R.id.tghelpButton3);
		shareButton.setOnClickListener(new TGHelpClickListener(this));
		
		// The cast to the older text clipboard type works because the platform's content clipboard
		// manager extends it.
		clipboard = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
		
		UserDao userDao = new UserDao(this);
		List<UserInfo> userList = userDao.queryUsers();
		// Takes the first stored user without checking the list, so an empty list throws
		// IndexOutOfBoundsException here.
		user = userList.get(0);
		
		// Started only after user is loaded, because the task gets that user when it is built; it
		// runs off the UI thread and gets the handler to report back.
		new Thread(new SaveTask(this, user, handler)).start();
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
