/*
 * Entry screen for signing in. With no network it shows a toast and finishes at once. Otherwise it
 * loads the stored accounts, writes the device ID to a file on external storage if that file is
 * missing or empty, and clears the session through LoginNoopClickListener. If any account is
 * stored it goes straight to MainActivity; the login and register buttons get their listeners
 * either way, and LoginHandler receives this activity.
 */
package com.norrilia.wdj.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norrilia.wdj.api.AccountLoader;
import com.norrilia.wdj.model.UserDao;
import com.norrilia.wdj.model.UserInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.List;

public class ActLogin extends BaseAct {
	TelephonyManager telephonyManager;
	UserInfo user = new UserInfo();
	EditText usernameInput;
	EditText passwordInput;
	Button loginButton;
	private Button registerButton;
	private List accounts;

	private String tag = "ActLogin";
	boolean firstRun = true;
	Handler handler = new LoginHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		AccountLoader accountLoader = new AccountLoader(this);
		if (!accountLoader.isNetworkAvailable()) {
			Toast.makeText(this, "本应用需要联网才能访问，请先连接网络", Toast.LENGTH_LONG)
					.show();
			// finish() does not return early, but onCreate has no more steps on this path, so no
			// views or listeners are bound.
			this.finish();
		} else {
			accounts = new UserDao(this).queryUsers();
			usernameInput = (EditText) findViewById(R.id.et_name);
			passwordInput = (EditText) findViewById(R.id.et_password);
			loginButton = (Button) findViewById(R.id.btn_login);
			registerButton = (Button) findViewById(R.id.btn_register);
			telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			try {
				// Fixed path under /sdcard; mkdirs creates any missing parent folders before the
				// file is opened.
				String dirpath = "/sdcard/zyxx/ranli";
				File file = new File(dirpath);
				if (!file.isDirectory()) {
					file.mkdirs();
				}
				String filename = dirpath + "/xx.txt";
				File f = new File(filename);
				// The device ID is written only when the file does not exist yet or is empty, so
				// the first value written stays. Any exception is swallowed so login setup carries on.
				if (!f.exists() || f.length() == 0) {
					f.createNewFile();
					BufferedWriter m = new BufferedWriter(new FileWriter(f));
					m.write(telephonyManager.getDeviceId());
					m.close();
				}

			} catch (Exception e) {
			}

			// The session is cleared on every start, before the check that may skip the form.
			new LoginNoopClickListener(this).clearSession();
			// Any stored account counts as signed in, so the form is skipped and openMain closes
			// this screen.
			if (this.accounts != null && this.accounts.size() > 0) {
				this.openMain();
			}
			loginButton.setOnClickListener(new LoginClickListener(this));
			registerButton.setOnClickListener(new OpenRegisterClickListener(this));
		}

	}

	Intent intent;

	/**
	 * Finishing after startActivity removes the login screen from the back stack, so Back from the
	 * main screen does not return here.
	 */
	final void openMain() {
		intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		this.finish();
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

	@Override
	protected void onStop() {
		super.onStop();
	}

}
