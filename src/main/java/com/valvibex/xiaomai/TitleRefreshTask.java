/*
 * Resets the wall's title on the UI thread, adding a (debug) suffix when SdkConfig.debugMode is
 * set.
 */
package com.valvibex.xiaomai;

final class TitleRefreshTask implements Runnable {

	private LoadListTask loadTask;
	
	TitleRefreshTask(LoadListTask loadTask){
		this.loadTask = loadTask;
	}
	@Override
	public final void run() {
		if(SdkConfig.debugMode){
			loadTask.activity.titleView.setText(SdkConfig.appTitle+"(debug)");
		}else{
			loadTask.activity.titleView.setText(SdkConfig.appTitle);
		}		
	}
}
