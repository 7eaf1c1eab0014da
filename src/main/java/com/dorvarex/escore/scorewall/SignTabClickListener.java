/*
 * Handles clicks on the sign tab by giving it white text and the darker background, and giving the
 * claim tab grey text and the lighter background. It then switches ShowWallActivity to tab 1, but
 * only if the wall's signTabSelected flag shows the sign tab was not already current. It records
 * that index and sets the flag, which ClaimTabClickListener later reads to switch back.
 */
package com.dorvarex.escore.scorewall;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

final class SignTabClickListener implements View.OnClickListener {

    final ScoreWallView wall;
    
    private final TextView signText;

    private final TextView claimText;

    private final LinearLayout signTab;

    private final LinearLayout claimTab;

    SignTabClickListener(ScoreWallView wall, TextView signTV, TextView claimTV,
            LinearLayout signTab, LinearLayout claimTab) {
    	
    	this.wall = wall;
    	
        this.signText = signTV;
        this.claimText = claimTV;
        this.signTab = signTab;
        this.claimTab = claimTab;
    }

    @Override
    public final void onClick(View v) {
    	
        signText.setTextColor(Color.rgb(255, 255, 255));
        claimText.setTextColor(Color.rgb(168, 173, 179));
        signTab.setBackgroundColor(Color.rgb(39, 42, 47));
        claimTab.setBackgroundColor(Color.rgb(61, 66, 74));
        
        if (wall.listener != null) {
        	ScoreWallListener listener = wall.listener;
        }

        // Without this check, every repeat click on the active sign tab would call switchTab(1)
        // again; with it, the switch happens once per change.
        if (!wall.signTabSelected) {
            ShowWallActivity.getInstance().switchTab(1);
            
            ShowWallActivity.selectedTab = 1;
            wall.signTabSelected = true;
        }
    }
}
