/*
 * Picks its content from the helpnum extra. For the notice and events it starts a DispatchTask
 * thread with the label and the helpnum as a number, and HelpPicHandler, created with this
 * activity, receives the result. For the three posting guides it builds the text locally. Any
 * other value, or no extra at all, leaves the layout's own text.
 */
package com.norrilia.wdj.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.widget.TextView;

import com.norrilia.wdj.model.LabelBean;
import com.norrilia.wdj.task.DispatchTask;

/**
 * Help screen chosen by the "helpnum" string extra, "2" to "6". "2" (notice) and "6"
 * (events) load their text from the server by label; "3" to "5" show how to post a proof of
 * exchange on Weibo, a forum or QQ.
 */
public class HelpAllPicAct extends BaseAct {
	TextView titleText;
	TextView bodyText;
	Handler handler = new HelpPicHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_help_all);
		titleText = (TextView) findViewById(R.id.textView_help_title);
		bodyText = (TextView) findViewById(R.id.textView_content);
		Intent intent = getIntent();
		String helpnum = intent.getStringExtra("helpnum");
		if ("2".equals(helpnum) || "6".equals(helpnum)) {
			LabelBean label = new LabelBean();
			label.setLabel("2".equals(helpnum) ? "gonggao" : "huodong");
			new Thread(new DispatchTask(this, handler, label,
					Integer.parseInt(helpnum))).start();
		} else if ("3".equals(helpnum) || "4".equals(helpnum) || "5".equals(helpnum)) {
			String[] places = { "微博", "论坛", "QQ空间" };
			// Subtracting 3 maps "3", "4" and "5" to indexes 0 to 2; for example, "4" picks the
			// forum.
			String place = places[Integer.parseInt(helpnum) - 3];
			titleText.setText(place + "晒单");
			bodyText.setText(Html.fromHtml("<p>1、在" + place
					+ "发一条兑换到账的截图，并附上自己的推广链接。</p><p>2、将账号和发布地址发到客服邮箱，审核后奖励金币。</p>"));
		}
	}
}
