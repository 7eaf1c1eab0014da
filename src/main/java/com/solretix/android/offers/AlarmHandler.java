package com.solretix.android.offers;

import android.os.Handler;
import android.os.Message;

final class AlarmHandler extends Handler{

	final AlarmReceiver receiver;
	
	AlarmHandler(AlarmReceiver r){
		receiver = r;
	}
	
	@Override
    public final void handleMessage(Message msg) {
    	
    	super.handleMessage(msg);
    }
}
