/*
 * Reports each resume and pause to Umeng analytics; subclasses overriding onPause or onResume must
 * call super to keep this.
 */
package com.norrilia.wdj.app;

import android.app.Activity;

public class BaseAct extends Activity{
	
	private String tag="BaseAct";
	
	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	
	
}
