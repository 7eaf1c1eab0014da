/*
 * Asks the immob AdUtility for the score under publisherId. When the listener is called back, it
 * writes either the amount or a failure message into the help layout's body.
 */
package com.norrilia.wdj.app;

import android.os.Bundle;
import android.widget.TextView;

import cn.immob.sdk.AdUtility;
import cn.immob.sdk.listener.AdUtilityListener;

/**
 * The 力美 (limei) offer wall, opened from its zone: shows the wall's score for this user.
 */
public class LiMeiwallAct extends BaseAct {
	/**
	 * Read in each onCreate, so a new value takes effect the next time the screen opens.
	 */
	public static String publisherId = "YOUR_LIMEI_PUBLISHER_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_help);
		((TextView) findViewById(R.id.help_title)).setText("力美积分墙");
		final TextView content = (TextView) findViewById(R.id.help_content);
		AdUtility.getScore(publisherId, this, new AdUtilityListener() {
			public void onReceiveScore(int action, int amount) {
				content.setText("积分:" + amount);
			}

			public void onReceiveScoreFailed(int action, int amount) {
				content.setText("积分查询失败");
			}
		}, null);
	}
}
