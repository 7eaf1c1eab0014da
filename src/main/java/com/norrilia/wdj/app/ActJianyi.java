/*
 * Feedback screen: at creation it takes the first stored user from UserDao and binds the content
 * and contact inputs. The submit and back buttons share one JianyiClickListener built with this
 * activity, and FeedbackHandler also receives the activity.
 */
package com.norrilia.wdj.app;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;

import com.norrilia.wdj.model.UserDao;
import com.norrilia.wdj.model.UserInfo;

public class ActJianyi extends BaseAct {

	EditText contentInput;
	EditText contactInput;
	Button submitButton;
	UserInfo user;
	Handler handler = new FeedbackHandler(this);

	private Button backButton;

	/**
	 * Calls the base back handling directly, so the screen closes even if onBackPressed below is
	 * changed later; public so the click listener can use it.
	 */
	public final void goBack() {
		super.onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_jianyi);
		// Relies on at least one stored user, since element 0 is read with no size check.
		user = (UserInfo) new UserDao(this).queryUsers().get(0);
		contentInput = (EditText) findViewById(R.id.et_content);// 初始化
		contactInput = (EditText) findViewById(R.id.et_contact);// 初始化
		submitButton = (Button) findViewById(R.id.btn_submit);// 初始化
		submitButton.setEnabled(true);
		backButton = (Button) findViewById(R.id.btn_back);// 初始化
		JianyiClickListener jianyiClickListener = new JianyiClickListener(this);
		submitButton.setOnClickListener(jianyiClickListener);
		backButton.setOnClickListener(jianyiClickListener);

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
