/*
 * Opens a dialog explaining how bonus points are given, with the content loaded from a web page.
 * Each click builds a new Dialog holding a black title TextView above a WebView. It shows the
 * dialog only if the activity is still running. The WebView's client is a WallWebViewClient built
 * around the shared FeedbackDialog instance, which links this page's loading behaviour to that
 * shared holder.
 */
package com.dorvarex.escore.scorewall;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

final class ScoreDescClickListener implements View.OnClickListener {

    final ScoreWallView wall;
    
    private final Activity activity;

    ScoreDescClickListener(ScoreWallView wall, Activity act) {
    	
    	this.wall = wall;
    	
        this.activity = act;
    }

    @Override
    public final void onClick(View v) {
    	
        // Only passed to WallWebViewClient here; this listener does not set its dialog field,
        // unlike FeedbackClickListener.
        FeedbackDialog dialog = FeedbackDialog.getInstance();
        
        try {
            // The dialog is local and never stored, so each click creates and shows an independent
            // dialog.
            Dialog descDialog = new Dialog(activity, android.R.style.Theme_NoTitleBar);
            LinearLayout layout = new LinearLayout(activity);
            layout.setGravity(Gravity.CENTER);
            layout.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            layout.setOrientation(LinearLayout.VERTICAL);

            TextView titleView = new TextView(activity);
            titleView.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            titleView.setPadding(0, 10, 0, 10);
            titleView.setText("赠送积分说明");
            titleView.setTextColor(Color.WHITE);
            titleView.setBackgroundColor(Color.BLACK);

            // The WebView takes MATCH_PARENT in both directions, so it fills everything below the
            // title.
            WebView webView = new WebView(activity);
            LayoutParams layoutParams2 = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(layoutParams2);
            webView.setWebViewClient(new WallWebViewClient(dialog));
            // JavaScript is switched on before loadUrl, so it is already active for the first page
            // load.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl("http://sdk.example/EScore_Service/common/getScoreDesc.do");

            layout.addView(titleView, 0);
            layout.addView(webView, 1);
            descDialog.setContentView(layout);
            // The guard avoids showing a window for an activity that is finishing; in that case
            // the dialog is dropped.
            if (activity != null && !activity.isFinishing()) {
                descDialog.show();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        
        if (wall.callback != null) {
        	ScoreWallCallback callback = wall.callback;
        }
    }

}
