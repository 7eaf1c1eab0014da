/*
 * Registration entry screen. On create it first checks the network and closes with a toast if
 * there is none. Otherwise it skips straight to MainActivity when a user is already stored, then
 * attaches the register listener. The listener and the result handler are both given this
 * activity. readAssetText decodes an asset file as GB2312 and returns null if anything fails.
 */
package com.norrilia.wdj.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.InputStream;
import java.util.List;

import org.apache.http.util.EncodingUtils;

import com.norrilia.wdj.api.AccountLoader;
import com.norrilia.wdj.model.UserDao;
import com.norrilia.wdj.model.UserInfo;

public class ActZhuce extends BaseAct{

	EditText phoneInput;
	EditText codeInput;
	EditText nameInput;
	Button registerButton;
	

	TelephonyManager telephonyManager;
	
	UserInfo user = new UserInfo();
	
	Intent intent;
		
	
	Handler handler = new RegisterResultHandler(this);
	
    
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_zhuce);
		phoneInput = (EditText) findViewById(R.id.phoneInput);
		codeInput = (EditText) findViewById(R.id.codeInput);
		nameInput = (EditText) findViewById(R.id.nameInput);
		registerButton = (Button) findViewById(R.id.zhuceInfoBtn);
		
		
		telephonyManager= (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		
		AccountLoader accountLoader = new AccountLoader(this);
		//判断是否能连接网络
        if (!accountLoader.isNetworkAvailable()) {
            //退出
        	Toast.makeText(this, "本应用需要联网才能访问，请先连接网络", Toast.LENGTH_LONG).show();
            // finish() does not stop onCreate; the else branch is what keeps the database and
            // listener setup from running when offline.
            finish();
        }
		else{
			UserDao userDao = new UserDao(this);
			List<UserInfo> userList = userDao.queryUsers();
			// A null or empty list both mean no registered user, so the form stays on screen.
			if(userList != null && userList.size() >0){
				// The activity closes only after onCreate returns, so the listener below is still
				// attached in this case.
				openMainActivity();
			}
			
			registerButton.setOnClickListener(new RegisterClickListener(this));
			
		}
		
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
    protected void onDestroy() {
        super.onDestroy();
    }

	@Override
    protected void onStop() {
        super.onStop();
    }


	final void openMainActivity(){
		intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// Finishing removes the registration screen, so Back from MainActivity does not return to
		// it.
		finish();// destory the current activity
	}
	
	//读取assets下的text 文本
	public final String readAssetText(String fileName) {
		String content = null;

		InputStream inputStream;
		
		try {

			inputStream = getResources().getAssets().open(fileName);

			// An empty asset gives a zero-length buffer and so an empty string rather than null.
			byte[] buffer = new byte[inputStream.available()];

			inputStream.read(buffer);
			inputStream.close();

			// The asset must be stored as GB2312; text in another encoding would come out garbled.
			content = EncodingUtils.getString(buffer, "gb2312");

		} catch (Exception exception) {

			// Any failure (missing file, read error, unknown charset) is only printed, and the
			// method returns null, so callers must handle null.
			exception.printStackTrace();

		}
		return content;
	}
	
}
