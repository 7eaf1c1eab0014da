/*
 * Applies a fetched configuration on the loader's creating thread. A configuration with no code
 * causes another background fetch. A code with an error message stops the flow. A code with no
 * message lets the flow go on: a non-empty integration address is stored in the private "data"
 * preferences, then the ad page is loaded. A null configuration does nothing.
 */
package com.lantetix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.lantetix.image.Logger;

final class ConfigHandler extends Handler{

	private AdLoader adLoader;

	ConfigHandler(AdLoader adLoader) {
		this.adLoader = adLoader;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
            if(this.adLoader.configItem != null){
            	if(this.adLoader.configItem.getCode() != null){
            		if (!this.adLoader.reportErrorCode(this.adLoader.configItem.getCode())) 
            		{            			
            			return;
            		}
                    if(this.adLoader.configItem.getIntegrationAddress()!=null && !this.adLoader.configItem.getIntegrationAddress().equals("")){
                    	Logger.notice("RG"+"_Itgl_Addr"+this.adLoader.configItem.getIntegrationAddress());                    
                    	SharedPreferences sharedPreferences= this.adLoader.context.getSharedPreferences("data", Context.MODE_PRIVATE);
                    	SharedPreferences.Editor editor = sharedPreferences.edit();
                    	editor.putString("RG"+"_Itgl_Addr", this.adLoader.configItem.getIntegrationAddress());
                    	// commit writes synchronously on this handler's thread before the ad page
                    	// is requested.
                    	editor.commit();
                    }
                    this.adLoader.loadAdInfo();
            	}
            	else
            	{
            		if(this.adLoader.backHandler != null)this.adLoader.backHandler.sendEmptyMessage(1);
            	}
            }
		}	
	
	}
}
