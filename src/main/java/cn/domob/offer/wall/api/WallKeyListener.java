/*
 * Intercepts Back on the web view: only its key-down runs page back navigation and is consumed,
 * while key-up and all other keys pass through.
 */
package cn.domob.offer.wall.api;

import android.view.KeyEvent;
import android.view.View;

final class WallKeyListener implements View.OnKeyListener {

	final WallView wallView;
	
	WallKeyListener(WallView wallView) {
	       this.wallView = wallView;
	   }
	
	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { 
    		wallView.goBack();
    		return true;
    	}
    	return false;
    }

}
