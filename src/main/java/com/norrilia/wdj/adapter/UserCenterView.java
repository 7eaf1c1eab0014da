/*
 * Builds the user-center screen and loads its data in the background. createView inflates the
 * layout and wires one click listener to the refresh button and three panels. It then starts a
 * DeviceRegisterTask thread that reports back through a UserInfoHandler. refresh starts the same
 * task again and disables the button until the handler re-enables it on a reply. createView must
 * run first, because refresh uses the button and handler it creates.
 */
package com.norrilia.wdj.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrilia.wdj.app.R;
import com.norrilia.wdj.model.Quanapp;
import com.norrilia.wdj.model.UserInfo;
import com.norrilia.wdj.task.DeviceRegisterTask;

import java.text.SimpleDateFormat;

public final class UserCenterView {
	Context context;
	UserInfo userInfo;
	
	/**
	 * Empty tag passed to Log.d by the handler.
	 */
	String logTag = "";
	private LayoutInflater inflater;	
	private View rootView;
	TextView usernameView;
	TextView idView;
	TextView nameView;
	TextView pointsView;
	TextView addPointsView;
	TextView applyCountView;
	TextView promoteCountView;
	Button refreshButton;
	private LinearLayout historyLayout;
	private LinearLayout applyLayout;
	private LinearLayout promoteLayout;
	/**
	 * Set in createView and shared by every request thread, so replies from the first load and
	 * from later refreshes all arrive in the same handleMessage.
	 */
	Handler handler;
	SharedPreferences.Editor prefsEditor;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	
	public UserCenterView(Context context, UserInfo userInfo) {
		super();
		this.context = context;
		this.userInfo = userInfo;
		inflater = LayoutInflater.from(context);
	}


	public final View createView() {
		// A single listener instance serves all four clickable views and is given this view to act
		// on.
		UserCenterClickListener navListener = new UserCenterClickListener(this);
		rootView = inflater.inflate(R.layout.user_center_act, null);
		
		usernameView = (TextView) rootView.findViewById(R.id.x_msg_txt);
		idView = (TextView) rootView.findViewById(R.id.userid_txt);
		nameView = (TextView) rootView.findViewById(R.id.name_txt);
		pointsView = (TextView) rootView.findViewById(R.id.txt_oneday);
		addPointsView = (TextView) rootView.findViewById(R.id.txt_addpoint);
		applyCountView = (TextView) rootView.findViewById(R.id.txt_sttot);
		promoteCountView = (TextView) rootView.findViewById(R.id.txt_zsshen);
		
		refreshButton = (Button) rootView.findViewById(R.id.refresh_button);
		refreshButton.setOnClickListener(navListener);
		
		historyLayout = (LinearLayout) rootView.findViewById(R.id.liner_balance);
		historyLayout.setOnClickListener(navListener);
		applyLayout = (LinearLayout) rootView.findViewById(R.id.liner_shenqing);
		applyLayout.setOnClickListener(navListener);
		promoteLayout = (LinearLayout) rootView.findViewById(R.id.liner_promote);
		promoteLayout.setOnClickListener(navListener);
		
		// The editor is kept for the handler, which stores the points total under
		// Quanapp.pointsKey.
		prefsEditor = context.getSharedPreferences(
				Quanapp.prefsName,
				Context.MODE_PRIVATE).edit();
		
		// Handler's no-argument constructor binds to the calling thread's Looper. createView must
		// therefore run on a thread with a Looper, normally the main thread, so that the handler
		// updates the views on that thread.
		handler = new UserInfoHandler(this);
		
		Thread requestThread = new Thread(new DeviceRegisterTask(context,
				userInfo, handler));
		requestThread.start();
		
		return rootView;
	}
	
	
	public final void refresh() {
		// The button stays disabled until the handler receives a message. Because the button and
		// handler are set only in createView, calling this earlier throws NullPointerException.
		refreshButton.setEnabled(false);
		Thread requestThread = new Thread(new DeviceRegisterTask(context,
				userInfo, handler));
		requestThread.start();
	}


}
