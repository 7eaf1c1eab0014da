/*
 * Handler that keeps an AlarmReceiver reference but passes every message straight to the base
 * Handler without acting on it.
 */
package com.solretix.android.offers;

import android.os.Handler;
import android.os.Message;

final class AlarmHandler extends Handler{

	final AlarmReceiver receiver;
	
	AlarmHandler(AlarmReceiver receiver){
		this.receiver = receiver;
	}
	
	@Override
    public final void handleMessage(Message msg) {
    	
    	super.handleMessage(msg);
    }
}
