/*
 * Handles message 1 for FeedBackInfo: it dismisses dialog 1, shows logoView and puts title into
 * contentList. All other message codes are ignored.
 */
package com.solretix.android.offers;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class FeedBackHandler extends Handler{

	final FeedBackInfo activity;
	
	FeedBackHandler(FeedBackInfo feedBackInfo){
		activity = feedBackInfo;
	}
	
	@Override
    public final void handleMessage(Message msg) {
    	switch (msg.what) {
        case 1:
        	activity.dismissDialog(1);
        	activity.logoView.setVisibility(View.VISIBLE);
        	if (activity.title !=null && !"".equals(activity.title)){
        		// Turns each '#' into a line break, so "a#b" shows as two lines. The result is
        		// stored back in title, so a later message finds no '#' left.
        		activity.title = activity.title.replace('#', '\n');
        		activity.contentList.setText(activity.title);
        	}
    		break;
        }
        
        
    }
}
