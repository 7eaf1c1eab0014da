/*
 * Finds installed non-system apps, other than the host app, that are not yet recorded in the
 * installed-app database, and turns AppInfo lists into a JSON array string. getUnsavedApps calls
 * getInstalledApps, which filters packages through getNonSystemPackages and turns each PackageInfo
 * into an AppInfo with its visible label. Each AppInfo is then checked against the database
 * through the static InstalledAppDbHelper.database field. getUnsavedApps opens that field before
 * the checks and closes and clears it afterwards.
 */
package com.dorvarex.escore.sdk.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dorvarex.escore.sdk.db.InstalledAppDbHelper;
import com.dorvarex.escore.sdk.widget.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App 应用列表工具类
 */
public final class AppListUtils {

    /**
     * 将AppInfo列表转为已安装Apk列表Json数组(appName,packageName)
     *
     * @param needSaveList AppInfo
     * @return 安装应用信息JsonArray
     */
    public static String toJsonArray(List needSaveList) {
        // Stays null for a null or empty list and when building the array throws JSONException, so
        // callers must handle a null result as well as a JSON string.
        String installedAppInfoJsonArray = null;
        if (needSaveList != null && needSaveList.size() > 0) {
            JSONArray installedAppArray = new JSONArray();
            JSONObject installedAppObj;
            try {
                for (int i = 0; i < needSaveList.size(); i++) {
                    // Each element must be an AppInfo, because any other type throws
                    // ClassCastException, which is not caught here. Only name and package are
                    // written and the version fields are dropped, so two apps give
                    // [{"appName":..,"packageName":..},{..}].
                    AppInfo ai = (AppInfo) needSaveList.get(i);

                    installedAppObj = new JSONObject();
                    installedAppObj.put("appName", ai.appName);
                    installedAppObj.put("packageName", ai.packageName);
                    installedAppArray.put(installedAppObj);
                }
                installedAppInfoJsonArray = installedAppArray.toString();
            } catch (JSONException e) {
                String log = "NeedSaveInstalledApkToJson: " + e;
            }

        }
        return installedAppInfoJsonArray;
    }

    /**
     * 得到未保存至数据库的App列表
     */
    public static List getUnsavedApps(Context context) {
        List installedAppList = getInstalledApps(context);
        List needUploadApkList = new ArrayList();
        InstalledAppDbHelper ia = new InstalledAppDbHelper(context);
        // The helper's static database field is assigned before the isAppAbsent calls below and is
        // closed and reset to null after them, so the checks run while it is open.
        InstalledAppDbHelper.database = ia.getWritableDatabase();
        boolean isAbsent;
        if (installedAppList != null && installedAppList.size() > 0) {
            for (int i = 0; i < installedAppList.size(); i++) {
                AppInfo ai = (AppInfo) installedAppList.get(i);
                // Both appName and packageName are passed, so the lookup is by the pair rather
                // than by the package alone.
                isAbsent = InstalledAppDbHelper.isAppAbsent(ai.appName, ai.packageName);
                if (isAbsent) {
                    needUploadApkList.add(ai);
                }
            }
        }

        InstalledAppDbHelper.database.close();
        InstalledAppDbHelper.database = null;
        ia.close();
        return needUploadApkList;
    }

    /**
     * 获取已安装App包
     */
    private static List getInstalledApps(Context context) {
        PackageManager pm;
        List installedAppInfos = new ArrayList();
        // Any exception, such as a failed label lookup, stops the loop and returns the apps
        // gathered so far instead of failing.
        try {
            pm = context.getPackageManager();
            List paklist = getNonSystemPackages(context);

            for (int i = 0; i < paklist.size(); i++) {
                AppInfo appInfo = new AppInfo();
                PackageInfo pak = (PackageInfo) paklist.get(i);

                appInfo.packageName = pak.packageName;
                appInfo.versionName = pak.versionName;
                appInfo.versionCode = pak.versionCode;
                // The label is resolved from the package's ApplicationInfo, so appName holds the
                // user-facing name rather than the package id.
                appInfo.appName = pm.getApplicationLabel(pak.applicationInfo).toString();
                installedAppInfos.add(appInfo);
            }
        } catch (Exception e) {
            String log = "getAllInstalledApkList: " + e;
        }

        return installedAppInfos;
    }

    /**
     * 获取非系统App列表
     */
    private static List getNonSystemPackages(Context context) {
        List nonSysList = new ArrayList();
        PackageManager pm = context.getPackageManager();
        // Flag 0 asks for basic PackageInfo only; applicationInfo is still filled in, and the flag
        // test below relies on it.
        List packages = pm.getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = (PackageInfo) packages.get(i);
            // Keeps an app only when FLAG_SYSTEM is clear and its package differs, ignoring case,
            // from the host app's own package.
            if (((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0)
                    && !packageInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
                nonSysList.add(packageInfo);
            }
        }
        return nonSysList;
    }


}
