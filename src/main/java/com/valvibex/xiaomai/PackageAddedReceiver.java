/*
 * Reacts to package-added broadcasts for apps the wall downloaded, looked up by package name in
 * SdkConfig.downloads. An app not yet activated is either refused with a toast when it was
 * installed before, or gets a tip and an ActivationTask on the single-thread scheduler. An
 * activated type 2 app instead starts an InstallCheckTask with its apk and resource paths. Every
 * known app is then stored as installed and counted, its download state is cleared and the list
 * cache marks it. Any throwable is logged rather than rethrown.
 */
package com.valvibex.xiaomai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.valvibex.xiaomai.download.AnimatedToast;
import com.valvibex.xiaomai.download.AppListCache;
import com.valvibex.xiaomai.download.AppStats;
import com.valvibex.xiaomai.download.InstallCheckTask;
import com.valvibex.xiaomai.data.AppDataStore;
import com.valvibex.xiaomai.model.AppInfo;
import com.valvibex.xiaomai.model.DownloadInfo;
import com.valvibex.xiaomai.util.ErrorLogger;
import com.valvibex.xiaomai.log.DebugLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 监听用户安装完成后，服务器下发积分
 * 
 */
public final class PackageAddedReceiver extends BroadcastReceiver {
	
	/**
	 * One shared thread, so activation checks from several installs run one after another.
	 */
	private static ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	
	/**
	 * Bound to the looper of the thread that creates the receiver; the activation tasks post their
	 * result runnables to it.
	 */
	Handler handler = new Handler();
	
	@Override
	public final void onReceive(Context context, Intent intent) {
    	DebugLog.log("context: "+context.getClass()+", "+intent.getAction());
    	try{
			if(intent.getAction().equals("android.intent.action.PACKAGE_ADDED")){
				//获得刚安装应用的包名
				String packageName = intent.getData().getSchemeSpecificPart();
				// A package with no downloads entry is not one of the wall's offers.
				if(SdkConfig.downloads.get(packageName) == null){
					return;
				}
				AppInfo installedApp = ((DownloadInfo) SdkConfig.downloads.get(packageName)).getAppInfo();
				DebugLog.log("@@@@installedApp isActived: "+installedApp.isActivated());
				if(installedApp != null && installedApp.getPackageName().equals(packageName) && !installedApp.isActivated()){
					//已经安装过的应用不再做激活
					SdkConfig.seenIds.add(installedApp.getId());
					if(AppDataStore.getInstance().isInstalledBefore(packageName)){
						Toast.makeText(context, "亲，您已经安装过该应用。", Toast.LENGTH_LONG).show();
					}else{
						new AnimatedToast(context, installedApp.getActivationTip(),  30).showWithDelay(handler);
						// With a delay of 0 the task starts as soon as the scheduler thread is
						// free.
						scheduler.schedule(new ActivationTask(this,packageName,context,installedApp), 0, TimeUnit.SECONDS);
					}
				}else if(installedApp != null && installedApp.getPackageName().equals(packageName) && installedApp.isActivated()&&2==installedApp.getType()){
					//有资源包的安装情况
					new AnimatedToast(context, installedApp.getActivationTip(),  30).showWithDelay(handler);
					//检查是否有资源包依赖
					new Thread(new InstallCheckTask(installedApp,((DownloadInfo) SdkConfig.downloads.get(packageName)).getApkPath(),((DownloadInfo) SdkConfig.downloads.get(packageName)).getResourcePath(),context)).start();
				}
				//缓存已安装应用的包名数据到本地
				if(installedApp != null){
					//加入到本地已安装列表缓存
					AppDataStore.getInstance().addInstalled(installedApp);
					//统计安装
					AppStats.recordInstall(installedApp);
					//非测试模式下记录操作记录
					if(SdkConfig.testMode != 1){
						// In test mode (testMode 1) the package and campaign ids are not saved.
						AppDataStore.getInstance().savePackage(installedApp.getPackageName());
						AppDataStore.getInstance().saveCampaign(installedApp.getCampaignId());
					}
					SdkConfig.downloadStates.remove(installedApp.getCampaignId());
					AppListCache.getInstance().markInstalled(installedApp.getPackageName());
				}
				DebugLog.log("监听到 "+installedApp.getName()+" 安装完成");
			}
		}catch(Throwable t){
			ErrorLogger.log("install handling failed", t);
    	}
    }
}
