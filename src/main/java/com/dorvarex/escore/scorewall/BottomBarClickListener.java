/*
 * Click handler for the score wall's bottom bar, holding a reference to the wall that attaches it.
 */
package com.dorvarex.escore.scorewall;

import android.view.View;

final class BottomBarClickListener implements View.OnClickListener{
	
	final ScoreWallView wall;
	
	BottomBarClickListener(ScoreWallView wall){
		this.wall = wall;
	}

	@Override
	public final void onClick(View v) {
		
	}

}
