/*
 * Delivers score outcomes to OffersManager.pointsCallback on this handler's thread. Message 3
 * passes the int under "spendScore" and message 4 the String under "error". Codes 0, 1 and any
 * unknown code are ignored.
 */
package com.solretix.android.offers;

import android.os.Handler;
import android.os.Message;

final class ScoreResultHandler extends Handler{

	ScoreResultHandler(){

	}
	
    /**
     * Get the refresh message, pass the value to the callback, then clear the callback
     */
    @Override
    public final void handleMessage(Message msg) {
    	switch (msg.what){
    	case 0: {
    		break;
    	}
    	case 1: {
    		break;
    	}
    		case 3:
    			if (OffersManager.pointsCallback != null){
    				int score = msg.getData().getInt("spendScore");
        			OffersManager.pointsCallback.setValue(score);
    			}
    			// Cleared even when it was already null, so each registered callback gets at most
    			// one result.
    			OffersManager.pointsCallback = null;
    		break;
    		case 4:
    			if (OffersManager.pointsCallback != null){
    				String error = msg.getData().getString("error");
        			OffersManager.pointsCallback.setValue(error);
    			}
    			OffersManager.pointsCallback = null;
    		break;
    	}
    }
}
