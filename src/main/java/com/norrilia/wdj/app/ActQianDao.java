/*
 * Daily check-in screen. onCreate wires the check-in button to CheckInClickListener, takes the
 * first stored user and opens the SharedPreferences file named by Quanapp.prefsName, for reading
 * and for writing through an editor. The date formats, the "qiandaodate" key and the other fields
 * stay on the activity, which the click listener and CheckInHandler both receive; showAlert is the
 * shared way to pop a message.
 */
package com.norrilia.wdj.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;

import com.norrilia.wdj.model.Quanapp;
import com.norrilia.wdj.model.UserDao;
import com.norrilia.wdj.model.UserInfo;

import java.text.SimpleDateFormat;

public class ActQianDao extends BaseAct {
	Button checkInButton;
	AlertDialog dialog;
	UserInfo user;

	// date helper things
	SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Date only; e.g. a check-in on a given day formats as "yyyy-MM-dd" with no time part, which
	 * fits day-by-day comparisons.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	String prefsDateKey = "qiandaodate";
	int requestCode = 333;

	String tag = "ActQianDao";

	Handler handler = new CheckInHandler(this);

	/**
	 * The dialog has a single "确定" button that only dismisses it. Each call replaces
	 * activity.dialog.
	 */
	static void showAlert(ActQianDao activity, String message, String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setNegativeButton("确定", null);
		activity.dialog = builder.create();
		activity.dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_check_in);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// view
		checkInButton = (Button) findViewById(R.id.quluButton);
		checkInButton.setOnClickListener(new CheckInClickListener(this));

		// data
		user = (UserInfo) new UserDao(this).queryUsers().get(0);

		// 获取配置
		prefs = getSharedPreferences(Quanapp.prefsName, Context.MODE_PRIVATE);
		// A second lookup by the same name and mode yields the same preferences file; edits made
		// through this editor are saved only after commit or apply.
		prefsEditor = getSharedPreferences(Quanapp.prefsName,
				Context.MODE_PRIVATE).edit();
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
