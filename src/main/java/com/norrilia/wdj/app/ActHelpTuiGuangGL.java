/*
 * Fills the shared help layout with a fixed title and an HTML body of three referral questions and
 * answers. Html.fromHtml renders the red headings from font tags and the line breaks from br tags.
 */
package com.norrilia.wdj.app;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

/**
 * The referral guide from the "more" menu: fixed text.
 */
public class ActHelpTuiGuangGL extends BaseAct {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is shared with the other help screens; only the text written into its views
		// differs.
		setContentView(R.layout.act_help);
		((TextView) findViewById(R.id.help_title)).setText("推广攻略");
		((TextView) findViewById(R.id.help_content)).setText(Html
				.fromHtml("<font color=\"#ff0000\">1.怎样推广?</font><br>在推广页面生成你的专属APK，把下载链接复制或分享给好友。<br><br><font color=\"#ff0000\">2.推广有什么收益?</font><br>好友安装注册后你获得推荐奖励，好友以后每次完成任务，你都会额外获得一份提成。<br><br><font color=\"#ff0000\">3.在哪里看推广成绩?</font><br>“我的”页面的“我的推广”列出你推荐的用户和收益，排行榜有每周推广排行。"));
	}
}
