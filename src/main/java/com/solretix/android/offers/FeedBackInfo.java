/*
 * Builds its whole layout in code: a header with a hidden logo, a title made from OffersManager's
 * score unit and a close button, above a scrolling text view. It then shows managed dialog 1 and
 * starts an OfferLoadTask. The task and the FeedBackHandler both receive this activity, through
 * which they can reach contentList, logoView and title.
 */
package com.solretix.android.offers;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solretix.android.offers.util.DrawableFactory;
import com.solretix.android.offers.util.ResourceLoader;

/**
 * 积分赠送说明：从服务器取说明文字，取到前显示加载框。
 */
public class FeedBackInfo extends Activity {
	View logoView;
	String title;
	TextView contentList;
	Handler handler = new FeedBackHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView or
		// the call throws.
		requestWindowFeature(1);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout head = new LinearLayout(this);
		head.setGravity(Gravity.CENTER_VERTICAL);
		head.setBackgroundDrawable(ResourceLoader.loadDrawable(this, "solretix_offer_head_bg.png"));
		ImageView logo = new ImageView(this);
		logo.setImageDrawable(ResourceLoader.loadDrawable(this, "solretix_offers_icon.png"));
		// INVISIBLE rather than GONE, so the logo still takes its space and the title keeps its
		// position.
		logo.setVisibility(View.INVISIBLE);
		logoView = logo;
		head.addView(logo);
		TextView heading = new TextView(this);
		heading.setText(OffersManager.getScoreUnit(this) + "赠送说明");
		heading.setTextColor(Color.WHITE);
		heading.setTextSize(18.0F);
		// Width 0 with weight 1 lets the title take whatever room the logo and close button leave;
		// -2 is WRAP_CONTENT.
		head.addView(heading, new LinearLayout.LayoutParams(0, -2, 1.0F));
		Button close = new Button(this);
		close.setText("关闭");
		close.setBackgroundDrawable(DrawableFactory.createBackButtonBackground());
		close.setOnClickListener(new FeedBackCloseListener(this));
		head.addView(close);
		root.addView(head, new LinearLayout.LayoutParams(-1, -2));

		ScrollView scroll = new ScrollView(this);
		contentList = new TextView(this);
		contentList.setTextColor(Color.BLACK);
		contentList.setPadding(10, 10, 10, 10);
		scroll.addView(contentList);
		// Height 0 with weight 1 makes the scroll view fill everything below the header; -1 is
		// MATCH_PARENT.
		root.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1.0F));
		setContentView(root);

		// The loading box is shown before the task starts, so it is up before any result can
		// arrive. onCreateDialog builds it on the first call, and the activity reuses it
		// afterwards.
		showDialog(1);
		new OfferLoadTask(this, this).execute();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 1) {
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage("正在加载...");
			// Cancelable, so Back closes the box; nothing here stops the task when that happens.
			dialog.setCancelable(true);
			return dialog;
		}
		return super.onCreateDialog(id);
	}
}
