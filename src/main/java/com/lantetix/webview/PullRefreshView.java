/*
 * Lays out a grey header for pull-to-refresh: an indeterminate spinner on the left, a bold white
 * prompt in the centre, and smaller text below it. All three children start GONE and are public,
 * so the owner shows them and fills in subText.
 */
package com.lantetix.webview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class PullRefreshView extends RelativeLayout
{
	public ProgressBar progressBar;

	public TextView pullText;
	public TextView subText;

	public PullRefreshView(Context context)
	{
		super(context);

		this.setBackgroundColor(Color.GRAY);

		DisplayMetrics dm = getResources().getDisplayMetrics();

		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// These MATCH_PARENT params are replaced when WebViewContainer adds the view with its own
		// 60 dp tall params.
		this.setPadding(0, 10, 0, 10);
		this.setLayoutParams(layoutParams);

		progressBar = new ProgressBar(context);
		// The size is 30 x 50 dp scaled by density, which gives 45 x 75 px at density 1.5, while
		// the right margin of 20 is raw pixels.
		LayoutParams para = new LayoutParams((int) (30 * dm.density), (int) (50 * dm.density));
		para.leftMargin = (int) (30 * dm.density);
		para.rightMargin = 20;
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(View.GONE);
		addView(progressBar, para);

		pullText = new TextView(context);
		pullText.setTextColor(Color.WHITE);
		LayoutParams textParaA = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		textParaA.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textParaA.addRule(RelativeLayout.CENTER_VERTICAL);
		pullText.setVisibility(View.GONE);
		pullText.setText("下拉刷新");
		pullText.setTextAppearance(context, android.R.style.TextAppearance_Medium);
		pullText.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		addView(pullText, textParaA);

		subText = new TextView(context);
		LayoutParams textParaB = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The 60 margin and the paddings here are raw pixels, not dp, unlike the spinner's size.
		textParaB.leftMargin = 60;
		textParaB.addRule(RelativeLayout.CENTER_IN_PARENT);
		textParaB.addRule(RelativeLayout.BELOW, pullText.getId());
		subText.setVisibility(View.GONE);
		subText.setPadding(0, 4, 0, 0);
		subText.setTextAppearance(context, android.R.style.TextAppearance_Small);
		addView(subText, textParaB);
	}
}
