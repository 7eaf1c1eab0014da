/*
 * Static entry point for host apps. init checks for a 32-character appkey, picks the server,
 * starts the background service, loads flags from preferences and sets up the session, storage and
 * stats helpers, and the wall opens only after that. Points are kept as an int in the SDK
 * preferences: addExtraPointsManually raises the balance and costPoint lowers it. initState links
 * init and the wall-opening method: 1 after init, 2 when the wall was requested first, 0 after
 * release. The listener set here is called by the activation success task.
 */
package com.valvibex.xiaomai;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

import com.valvibex.xiaomai.download.AnimatedToast;
import com.valvibex.xiaomai.download.AppStats;
import com.valvibex.xiaomai.data.AppDataStore;
import com.valvibex.xiaomai.util.ApkUtil;
import com.valvibex.xiaomai.util.Constants;
import com.valvibex.xiaomai.util.ErrorLogger;
import com.valvibex.xiaomai.util.Initializer;
import com.valvibex.xiaomai.log.DebugLog;
import com.valvibex.xiaomai.model.DeviceSession;

/**
 * 积分管理类
 * 
 */
public class om {
	
    /**
     * 如果初始化的所有参数合法为true
     * 
     * 如果其中有一个不合法为false
     */
	private static boolean paramsValid = true;
	
	private static ol listener;
	
	/**
	 * Application context taken from init; costPoint and release use it, so costPoint needs init
	 * to have run first.
	 */
	private static Context appContext;
	
	public static int addExtraPointsManually(Context context,int extraPoints){
		SharedPreferences sp = context.getSharedPreferences(Constants.PREFS_NAME, 0);
		// Adds to the stored balance without checks; a negative extraPoints lowers it, so 50 plus
		// -20 stores 30.
		int updatePointBalance = sp.getInt(Constants.KEY_POINTS, 0)+ extraPoints;
		sp.edit().putInt(Constants.KEY_POINTS, updatePointBalance).commit();
		return updatePointBalance;
	}
	
	public static int costPoint(int points){
		if(SdkConfig.paused){
			// While paused, the fixed value 999999999 is returned and nothing is deducted.
			return 999999999;
		}
		SharedPreferences sp = appContext.getSharedPreferences(Constants.PREFS_NAME, 0);
		int currentPointBalance = sp.getInt(Constants.KEY_POINTS, 0);
		// A balance of 30 and a cost of 50 returns -1 and leaves 30 stored; a cost of 30 stores
		// and returns 0.
		if(currentPointBalance - points<0){
			return -1;
		}else{
			int updatePointBalance = currentPointBalance - points;
			sp.edit().putInt(Constants.KEY_POINTS, updatePointBalance).commit();
			return updatePointBalance;
		}
	}
	
	public static String getEnv(Context context) {
		SharedPreferences sp = context.getSharedPreferences(Constants.PREFS_NAME,0);
		// Without an env entry the environment is PROD.
		return sp.getString("env", "PROD");
	}

	public static ol getListener() {
		return listener;
	}
	
	/**
	 * sdk的初始化方法
	 */
	public static void init(final Context context, final String appkey){
		// appContext is set before any parameter or environment check.
		om.appContext = context == null ? null : context.getApplicationContext();
		// initState is 2 only after showZhuamobOffer ran before init. In that case init shows a
		// warning and then initialises as usual.
		if(SdkConfig.initState == 2){
			new AnimatedToast(appContext,"嵌入有误：打开积分墙之前您需要先调用om.init(Context activiy, String appkey)方法",30).showWithDelay(new Handler());
		}
		{
			SdkConfig.initState = 1;
			// If the environment check fails, initState is still 1, but nothing else is set up.
			if(ApkUtil.checkEnvironment(context,new Handler())){
				// Invalid parameters only clear paramsValid. The rest of init still runs, and the
				// wall-opening method then shows an error toast.
				if(context==null||appkey==null||appkey.length()!=32){
					DebugLog.log("传入参数有误： context: "+context+", appkey: "+appkey);
					paramsValid = false;
				}else{
					paramsValid = true;
				}
				//测试环境下连接测试服务器
				if(getEnv(context).equals(Constants.ENV_BETA)){
					Constants.serverUrl =  "https://proxy-beta.offerwall.example/jfq/";
				}
				//启动服务
				Intent intent = new Intent();
				intent.setClass(appContext, sv.class);
				appContext.startService(intent);
				//获得屏幕密度
				SdkConfig.displayScale = context.getResources().getDisplayMetrics().density;
				SharedPreferences sp = context.getSharedPreferences(Constants.PREFS_NAME,0);
				// The first-run flag defaults to false, so the stored data is cleared only by the
				// first init that finds no flag.
				if(!sp.getBoolean(Constants.KEY_FIRST_RUN, false)){
					//清除所有sharedpreference
					AppDataStore.getInstance().clearAll();
					sp.edit().putBoolean(Constants.KEY_FIRST_RUN, true).commit();
				}
				//配置环境
				SdkConfig.paused = sp.getBoolean(Constants.KEY_PAUSED,true);
				SdkConfig.debugMode = sp.getBoolean(Constants.KEY_DEBUG, false);
				//用户标识
				SdkConfig.userId = context.getPackageName();
				//软件初始化
				DebugLog.log("============初始化开始================");
				DebugLog.log("appkey: "+appkey);
				//错误信息
				ErrorLogger.init(context);
				//初始化参数
				Initializer.init();
				//device初始化
				DeviceSession.getInstance().init(context, appkey);
				//初始化本地存储
				AppDataStore.getInstance().init(context);
				//初始化统计
				AppStats.init(context);
				//读取autofresh time
				SdkConfig.autoRefreshSeconds = sp.getInt(Constants.KEY_REFRESH_TIME, 0);
				// The appkey is saved so that ActivationTask can rebuild the session without init.
				sp.edit().putString(Constants.KEY_APPKEY, appkey).commit();
				SdkConfig.appKey = appkey;
				AppDataStore.getInstance().sync();
				DebugLog.log("============初始化结束================");
			}
		}
	}
	
	/**
	 * 嵌入sdk之后，注意释放资源
	 */
	public static void release(){
		DebugLog.log("示例sdk安全退出");
		SdkConfig.initialized = false;
		SdkConfig.initState = 0 ;
		// Before any init there is no service to stop.
		if(appContext != null){
			Intent intent = new Intent();
			intent.setClass(appContext, sv.class);
			appContext.stopService(intent);
		}
	}
	
	public static void setListener(ol sdkListener) {
		om.listener = sdkListener;
	}
	
	/**
	 * 打开积分墙
	 */
	public static void showZhuamobOffer(Context context){
		// Checks run in this order: init state, paused flag, then parameter validity. The wall
		// activity starts only when all three pass.
		if(SdkConfig.initState!=1){
			new AnimatedToast(context,"您需要先执行om.init(Context activiy, String appkey)方法",30).showWithDelay(new Handler());
			SdkConfig.initState = 2;
		}else if(SdkConfig.paused){
			Toast.makeText(context, "功能开发中", Toast.LENGTH_SHORT).show();
		}else if(!paramsValid){
			Toast.makeText(context, "参数传入有误", Toast.LENGTH_SHORT).show();
		}else{
			//显示积分墙
			Intent intent = new Intent();
			intent.setClass(context, oa.class);
			context.startActivity(intent);
		}
	}
}
