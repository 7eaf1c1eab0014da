/*
 * Static helpers shared by the SDK. They read manifest meta-data, build request URLs from the
 * ContextInit query string, app parameters and an optional server override, and turn server error
 * codes into messages. They also check required permissions and handle downloaded APK files. The
 * URL constants hold encoded server addresses, chosen by DEBUG and decoded by the tasks before
 * use.
 */
package com.lantetix.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lantetix.image.ContextInit;
import com.lantetix.image.Logger;

import java.io.File;
import java.net.URLEncoder;

/**
 * sdk工具类
 * 
 * 
 */
public final class SdkUtils {
	// 发布版flase,测试版 true
	public static final Boolean DEBUG = false;

	/**
	 * 获取元数据
	 * 
	 */
	public static String getMetaData(Context context, String metaName) {
		// Works from the application context, so any Context passed in reads the same manifest.
		Context appContext = context.getApplicationContext();

		String metaStr = null;


			ApplicationInfo appInfo;
			try {
				appInfo = appContext.getPackageManager().getApplicationInfo(
						appContext.getPackageName(), PackageManager.GET_META_DATA);
			
			if (appInfo != null && appInfo.metaData != null) {
				Object appIdObj = appInfo.metaData.get(metaName);
				// String.valueOf turns a missing key into the text "null", which pointAt checks
				// for; a null return only happens when there is no meta-data bundle or the package
				// lookup fails.
				metaStr = String.valueOf(appIdObj);
			} else {
				Log.e("com.renren.RG", "数据标签未正确设置，应放到applaction下");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return metaStr;
	}


	/**
	 * 组装url链接字符串和参数
	 * 
	 */
	public static String buildUrl(Context context, String url, String appId,
			String devMode) {
		Logger.log("buildUrl");
		String paramSeparator = "&";

		// Example: A/query with appId 12 and devMode 0 becomes A/query?, then the ContextInit
		// string, then app_id=12&dev_mode=0, where A may first be rewritten by pointAt.
		String queryParams = ContextInit.getInstance(context).toQueryString();
		// The override is applied before the query string is appended, so pointAt sees only the
		// bare path here.
		url = pointAt(context, url);

		url += "?" + queryParams;

		// The one-argument URLEncoder.encode uses the platform default charset and throws on a
		// null appId or devMode.
		url += "app_id=" + URLEncoder.encode(appId) + paramSeparator;
		url += "dev_mode=" + URLEncoder.encode(devMode);

		return url;
	}

	/**
	 * The one setting that points the SDK at another server: the application's meta-data
	 * RG_SERVER (scheme and host, e.g. http://name), when present, replaces the scheme and host of
	 * every server address the SDK builds.
	 */
	public static String pointAt(Context context, String url) {
		String server = getMetaData(context, "RG_SERVER");
		if (url == null || TextUtils.isEmpty(server) || server.equals("null")) {
			return url;
		}
		Uri uri = Uri.parse(url);
		return server + uri.getEncodedPath() + (uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery());
	}

	/**
	 * errorcode为链接参数中的code码
	 * 
	 */
	public static String errorMessage(String errorCode) {
		String errorMessage = null;
		// Throws NumberFormatException for null or non-numeric text. Example: "6" gives "频繁请求",
		// "0" gives null and "99" gives "其他错误".
		int code = Integer.parseInt(errorCode);
		if (code == 0) {
			errorMessage = null;
		} else {

			switch (Integer.parseInt(errorCode)) {
			case 1:
				errorMessage = "参数错误";
				break;
			case 2:
				errorMessage = "服务端错误";
				break;
			case 3:
				errorMessage = "应用被冻结";
				break;
			case 4:
				errorMessage = "无合适匹配";
				break;
			case 5:
				errorMessage = "应用账户不存在";
				break;
			case 6:
				errorMessage = "频繁请求";
				break;
			case 7:
				errorMessage = "获取为空";
				break;
			case 8:
				errorMessage = "禁用SDK（当客户端SDK存在异常，禁用SDK）";
				break;
			case 9:
				errorMessage = "应用关闭";
				break;
			case 10:
				errorMessage = "消费失败";
				break;
			case 11:
				errorMessage = "应用停止";
				break;
			case 12:
				errorMessage = "cp无权限";
				break;
			case 13:
				errorMessage = "应用不存在";
				break;
			case 14:
				errorMessage = "拉取失败";
				break;
			case 101:
				errorMessage = "网络请求失败";
				break;
			default:

				errorMessage = "其他错误";
				break;
			}

		}
		return errorMessage;
	}

	/**
	 * 权限检查
	 * 
	 */
	public static boolean checkPermissions(Context context) {
		// Every permission is checked even after one fails, so the log lists all missing ones; -1
		// is PackageManager.PERMISSION_DENIED.
		boolean check = true;
		String packageName = context.getApplicationInfo().packageName;
		PackageManager pm = context.getPackageManager();

		if (pm.checkPermission("android.permission.INTERNET", packageName) == -1) {
			Log.e("com.renren.sdk", "必须添加android.permission.INTERNET权限");
			check = false;
		}

		if (pm.checkPermission("android.permission.ACCESS_NETWORK_STATE",
				packageName) == -1) {
			Log.e("com.renren.sdk",
					"必须添加android.permission.ACCESS_NETWORK_STATE权限");
			check = false;
		}

		if (pm.checkPermission("android.permission.ACCESS_WIFI_STATE",
				packageName) == -1) {
			Log.e("com.renren.sdk",
					"必须添加android.permission.ACCESS_WIFI_STATE权限");
			check = false;
		}

		if (pm.checkPermission("android.permission.READ_PHONE_STATE",
				packageName) == -1) {
			Log.e("com.renren.sdk",
					"必须添加android.permission.READ_PHONE_STATE权限");
			check = false;
		}

		if (pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",
				packageName) == -1) {
			Log.e("com.renren.sdk",
					"必须添加android.permission.WRITE_EXTERNAL_STORAGE权限");
			check = false;
		}

		return check;
	}


	/**
	 * 安装对应路径的下载文件
	 * 
	 */
	public static void installApk(Context context, String apkFile) {
		if (TextUtils.isEmpty(apkFile) || context == null) {
			return;
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(new File(apkFile)),
				"application/vnd.android.package-archive");
		// The context may not be an Activity, and starting an activity from a non-Activity context
		// requires a new task.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(install);
	}

	/**
	 * 获取apk中的包名
	 * 
	 */
	public static String getPackageNameFromApk(Context context, String path) {
		String pkgname = null;
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		PackageManager pm = context.getPackageManager();
		if (pm == null) {
			return null;
		}
		// Reads the package name from the archive file without installing it; an unreadable or
		// non-APK path yields null.
		PackageInfo info = pm.getPackageArchiveInfo(path,
				PackageManager.GET_ACTIVITIES);
		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			if (appInfo != null) {
				pkgname = appInfo.packageName;
			}
		}
		return pkgname;
	}
	
    /**
     * Encoded text chosen once at class load by DEBUG; QueryTask and SpendTask pass INTEGRAL_URL
     * to DownloadBridge.decodeBase64 and store the result as the default RG_Itgl_Addr.
     */
    public static String CONFIG_URL = DEBUG ? "aHR0cDovL3Rlc3QudGVjaDYucnJnZGV2LmNvbS9hdy90ZXN0L2FwaS9hdy9jb25maWc=" :
    	
    "aHR0cDovL3dhbGwuYWRiYy5yZW5yZW4uY29tL2F3L2NvbmZpZw==";


	 
	 public static String INTEGRAL_URL = DEBUG ? "aHR0cDovL3Rlc3QudGVjaDYucnJnZGV2LmNvbS9hdy90ZXN0L2FwaS9hdy9pbnRlZ3JhbA==" : 
		 "aHR0cDovL3dhbGwuYWRiYy5yZW5yZW4uY29tL2F3L2ludGVncmFs";

}
