/*
 * Starts, pauses and cancels APK downloads by sending intents to RGDownloadService with an integer
 * "type" extra and an optional "appid" extra. startDownload names the file after the MD5 of its
 * URL inside a cache subdirectory. If that file already exists, it skips the service, records the
 * package name read from the APK with AdReportManager, reports a package name mismatch and starts
 * installation. getDownloadDir prefers the external cache and falls back to internal cache
 * storage.
 */
package com.lantetix.download;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.lantetix.download.bridge.Md5Util;
import com.lantetix.image.Logger;
import com.lantetix.utils.SdkUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 下载工具类
 *
 */
public final class DownloadLauncher {
	/**
	 * Sent as the "type" extra so the service can tell download, cancel and pause requests apart;
	 * no code here reassigns them.
	 */
	private static int TYPE_DOWNLOAD=0;
	private static int TYPE_CANCEL=1;
	private static int TYPE_PAUSE=2;
	/**
	 * Shared static state, overwritten on every startDownload call.
	 */
	private static File cacheDir;
	private static File apkFile;

	/**
     * 暂停所有的下载任务
     */
    public static void pauseAllDownloads(Context context) {
        // Sends no "appid" extra, which is the only difference from pauseDownload.
        Intent intent=new Intent(context, RGDownloadService.class);
        intent.putExtra("type", TYPE_PAUSE);
        context.startService(intent);
    }
    
   /**
    * 暂停某个应用的下载任务
    */
    public static void pauseDownload(String appId,Context context) {
        Intent intent=new Intent(context, RGDownloadService.class);
        intent.putExtra("type", TYPE_PAUSE);
        intent.putExtra("appid", appId);
        context.startService(intent);
    }

   /**
    * 取消某个应用的下载任务
    */
    public static void cancelDownload(String appId,Context context) {
        Intent intent=new Intent(context, RGDownloadService.class);
        intent.putExtra("type", TYPE_CANCEL);
        intent.putExtra("appid", appId);
        context.startService(intent);
    }
    
   /**
    * 开始下载任务
    * 如果已下载,则安装apk
    */
   public static void startDownload(String appId,final String apkUrl, final String appName, String adId,Context context, String channel, String extra, String tag){
	   // Both the URL and the app name are required; otherwise only a debug line is logged.
	   if(!TextUtils.isEmpty(apkUrl)&&!TextUtils.isEmpty(appName)){
		   // 保存数据
		   if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(adId)) {
			   AdReportManager.getInstance(context).saveAppInfo(adId, appId, channel, extra, tag);
		   }
			cacheDir = getDownloadDir(context);
    		// The same URL always maps to the same file name, which is how an earlier download is
    		// found again.
    		String filename=Md5Util.md5(apkUrl)+".apk";
    		Logger.debug("theCachePathFile="+cacheDir);
    		boolean isExist=false;
    		apkFile=new File(cacheDir+"/"+filename);
    		// Only existence is checked, so any file at this path counts as already downloaded.
    		if(apkFile.exists()){//本地已经存在这个文件包
    			Logger.debug("找到了已经下载的文件包");
    			isExist=true;
    		}
    		if(!isExist){
    			Intent intent=new Intent(context, RGDownloadService.class);
    			RGDownloadItem downloadItem=new RGDownloadItem(appId, apkUrl, appName);
    			downloadItem.setAdId(adId);
    			downloadItem.setChannel(channel);
    			downloadItem.setExtra(extra);
    			downloadItem.setTag(tag);
    			intent.putExtra("downloadItem", downloadItem);
    			// Passed to the service as its limit on downloads running at once.
    			intent.putExtra("concurrentThreads", 2);//最大并发下载线程数量
    			intent.putExtra("type", TYPE_DOWNLOAD);
    			context.startService(intent);
    		}else{
    			Logger.debug("得到下载文件路径为："+apkFile.getAbsolutePath());
    			if(apkFile!=null) {
    				// 包名比对
    				String realPkg = SdkUtils.getPackageNameFromApk(context, apkFile.getAbsolutePath());
    				AdReportManager.getInstance(context).saveAppInfo(realPkg, appId, channel, extra, tag);
    				AdReportManager.getInstance(context).reportPackageMismatch(extra, appId, adId, realPkg);
    				SdkUtils.installApk(context, apkFile.getAbsolutePath());
    			}
    		}
    	}else{
    		Logger.debug("apkUrl or appName is empty");
    	}
    }
    
   /**
    *	得到下载目录
    */
   static File getDownloadDir(Context context){
		File cacheDir = null;
		// Without mounted external storage, cacheDir stays null and the internal cache is used
		// below.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        	//尝试获取SDK Cache目录
        	if (Build.VERSION.SDK_INT >= 8) {
	        	// Looked up by reflection, and a failed lookup leaves cacheDir null.
	        	Method externalCacheDirMethod = null;
	        	try {
	        		externalCacheDirMethod = context.getClass().getMethod("getExternalCacheDir");
	    		} catch (SecurityException e) {
	    			e.printStackTrace();
	    		} catch (NoSuchMethodException e) {
	    			e.printStackTrace();
	    		}
	    		
	        	if (externalCacheDirMethod != null) {
	        		String dirPath;
	    			try {
	    				// If the method returns null, toString throws, the generic catch logs it,
	    				// and cacheDir again stays null.
	    				dirPath = externalCacheDirMethod.invoke(context).toString();
						cacheDir = new File(dirPath);
	    			} catch (IllegalArgumentException e) {
	    				e.printStackTrace();
	    			} catch (IllegalAccessException e) {
	    				e.printStackTrace();
	    			} catch (InvocationTargetException e) {
	    				e.printStackTrace();
	    			} catch (Exception e) {
						Logger.error(e.toString());
	    			}
	        	}
        	} else {
        		//旧版本系统使用固定的外部缓存路径
        		cacheDir = new File(Environment.getExternalStorageDirectory(), "/Android/data/"
                        + context.getPackageName() + "/cache/");
        	}
        } 

		// Falls back to the internal cache when the external directory is null, missing or not a
		// directory, which covers every failure above.
		if (cacheDir == null || !cacheDir.exists() || !cacheDir.isDirectory()) {
			Logger.debug("没有检测到外部存储空间，使用内部存储空间进行Cache");
			cacheDir = context.getCacheDir();
		}else{
			Logger.debug("使用外部存储空间Cache");
		}
		// The subdirectory is only named here and is not created.
		File theCachePathFile=new File(cacheDir, "renrendownloadapks");
		Logger.debug("得到存储路径"+theCachePathFile);
		return theCachePathFile;
	}
    
}
