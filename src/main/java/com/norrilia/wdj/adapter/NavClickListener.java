/*
 * Routes taps on the eight navigation items of the upgrade tab. Seven items open an activity from
 * the upgrade view's context. Item 3 instead runs CountTask on a new thread and gives it the
 * view's handler.
 */
package com.norrilia.wdj.adapter;

import android.content.Intent;
import android.view.View;

import com.norrilia.wdj.app.ActAbout;
import com.norrilia.wdj.app.ActHelp;
import com.norrilia.wdj.app.ActHelpTuiGuangGL;
import com.norrilia.wdj.app.ActHelpZhuanQianGL;
import com.norrilia.wdj.app.ActJianyi;
import com.norrilia.wdj.app.ActPaiHang;
import com.norrilia.wdj.app.HelpAllPicAct;
import com.norrilia.wdj.app.R;
import com.norrilia.wdj.task.CountTask;

final class NavClickListener implements View.OnClickListener {
	final UpgradeView owner;

	NavClickListener(UpgradeView upgradeView) {
		this.owner = upgradeView;
	}

	@Override
	public final void onClick(View view) {
     
		// The checks are separate ifs rather than else-ifs. Because a view has one id, at most one
		// branch runs, and an unknown id does nothing.
		if(view.getId() == R.id.nav_item1){
			
			Intent intent = new Intent(owner.context, ActHelp.class);
		    owner.context.startActivity(intent);
			
		}
		
		if(view.getId() == R.id.nav_item2){
			
			Intent intent = new Intent(owner.context, ActJianyi.class);
		    owner.context.startActivity(intent);
			
		}
		
		if(view.getId() == R.id.nav_item3){
			
			// Runs CountTask off the main thread, passing owner.handler so the task has a way to
			// post back to the UI thread.
			new Thread(new CountTask(owner.context, owner.handler)).start();
			
		}
         
		if(view.getId() == R.id.nav_item4){
			
			Intent intent = new Intent(owner.context, ActAbout.class);
		    owner.context.startActivity(intent);
			
		}
		
		if(view.getId() == R.id.nav_item5){
			
			Intent intent = new Intent(owner.context, ActPaiHang.class);
		    owner.context.startActivity(intent);
			
		}
		
		if(view.getId() == R.id.nav_item6){
			
			Intent intent = new Intent(owner.context, ActHelpTuiGuangGL.class);
		    owner.context.startActivity(intent);
			
		}
		
		
		if(view.getId() == R.id.nav_item7){
			
			Intent intent = new Intent(owner.context, ActHelpZhuanQianGL.class);
		    owner.context.startActivity(intent);
			
		}
		
	    if(view.getId() == R.id.nav_item8){
			
			Intent intent = new Intent(owner.context, HelpAllPicAct.class);
			// helpnum is passed as the string 2, not an int, so the receiving screen must read it
			// as a string extra.
			intent.putExtra("helpnum", "2");
		    owner.context.startActivity(intent);
			
		}
            
	}
}
