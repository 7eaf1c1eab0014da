/*
 * Follows the same pattern as the referral guide: a fixed title and a fixed HTML body. The body
 * lists five ways to earn (check-in, trying apps, Weibo tasks, lottery and referrals) and is
 * rendered with Html.fromHtml.
 */
package com.norrilia.wdj.app;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

/**
 * The earning guide from the "more" menu: fixed text.
 */
public class ActHelpZhuanQianGL extends BaseAct {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Text only; nothing here reads the network or the user's state.
		setContentView(R.layout.act_help);
		((TextView) findViewById(R.id.help_title)).setText("赚钱攻略");
		((TextView) findViewById(R.id.help_content)).setText(Html
				.fromHtml("<font color=\"#ff0000\">1.每日签到</font><br>每天签到一次，连续签到奖励递增。<br><br><font color=\"#ff0000\">2.体验应用</font><br>在任务列表进入各个赚钱专区，下载并体验应用，体验完退回本页面即可获得金币。<br><br><font color=\"#ff0000\">3.微博任务</font><br>关注并转发官方微博赚金币。<br><br><font color=\"#ff0000\">4.抽奖</font><br>每天一次免费抽奖，金币多时还可以付费抽大奖。<br><br><font color=\"#ff0000\">5.推广</font><br>推荐好友，好友赚你也赚。"));
	}
}
