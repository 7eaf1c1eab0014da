/*
 * Runs on the receiver's handler once the server accepts an activation. It toasts the scaled
 * points with the app key, credits them through ApkUtil, and hands the unscaled points and the
 * rate to the registered listener, if there is one.
 */
package com.valvibex.xiaomai;

import android.widget.Toast;

import com.valvibex.xiaomai.util.ApkUtil;

final class ActivationSuccessTask implements Runnable {

	private ActivationTask activationTask;
	
	ActivationSuccessTask(ActivationTask activationTask){
		this.activationTask = activationTask;
	}
	@Override
	public final void run() {
		// Points are scaled by SdkConfig.pointsRate and truncated: 10 at 1.5 gives 15. The listener
		// still receives the unscaled 10.
		String addPointsText = (int)(activationTask.appInfo.getPoints()*SdkConfig.pointsRate)+" "+SdkConfig.appKey;
		String text = "激活成功, 恭喜您获取"+addPointsText;
		// A testMode of 1 only adds a note to the toast; the points are still credited below.
		if(SdkConfig.testMode==1){
			text+="【测试模式下不计费】";
		}
		Toast.makeText(activationTask.context, text, Toast.LENGTH_LONG).show();
		ApkUtil.addPoints(activationTask.context, (int)(activationTask.appInfo.getPoints()*SdkConfig.pointsRate));
		if(om.getListener()!=null){
			om.getListener().onReceiveJifen(SdkConfig.appKey, activationTask.appInfo.getPoints(), SdkConfig.pointsRate);
		}
	}
}
