/*
 * Handles clicks on the claim tab. It gives the claim tab white text and the darker background,
 * and gives the sign tab grey text and the lighter background. It then switches ShowWallActivity
 * back to tab 0, but only if the wall's signTabSelected flag says the sign tab was current.
 * SignTabClickListener uses the same colours swapped and the same flag, so the two listeners
 * together keep that flag in step with the visible tab.
 */
package com.dorvarex.escore.scorewall;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ClaimTabClickListener implements View.OnClickListener {

    final ScoreWallView wall;
    
    private final TextView claimText;

    private final TextView signText;

    private final LinearLayout claimTab;

    private final LinearLayout signTab;
    
    ClaimTabClickListener(ScoreWallView wall, TextView claimTV, TextView signTV,
            LinearLayout claimTab, LinearLayout signTab) {
    	
    	this.wall = wall;
    	
        this.claimText = claimTV;
        this.signText = signTV;
        this.claimTab = claimTab;
        this.signTab = signTab;
    }

    @Override
    public final void onClick(View v) {
    	
        claimText.setTextColor(Color.rgb(255, 255, 255));
        signText.setTextColor(Color.rgb(168, 173, 179));
        claimTab.setBackgroundColor(Color.rgb(39, 42, 47));
        signTab.setBackgroundColor(Color.rgb(61, 66, 74));
     
        if (wall.listener != null) {
        	ScoreWallListener listener = wall.listener;
        }

        // The check means a repeat click on an already active claim tab only reapplies the
        // colours; switchTab(0), the selectedTab write and the flag reset all happen once per
        // change.
        if (wall.signTabSelected) {
            ShowWallActivity.getInstance().switchTab(0);
            
            ShowWallActivity.selectedTab = 0;
            wall.signTabSelected = false;
        }
    }
}
