/*
 * Checks whether a package is known to the package manager and starts that package's launcher
 * activity. Both methods return false instead of throwing when the lookup or the launch fails.
 */
package com.dorvarex.escore.sdk.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 软件包相关
 */
public final class PackageUtils {

    /**
     * 检测软件是否安装
     *
     * @param context     context
     * @param packageName packageName
     * @return boolean
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            // GET_UNINSTALLED_PACKAGES also returns packages removed with their data kept, so such
            // packages count as installed; an unknown name throws NameNotFoundException and gives
            // false.
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (info != null) {
                return true;
            } else
                return false;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 打开已安装程序
     *
     * @param context     context
     * @param packageName packageName
     * @return boolean
     */
    public static boolean launchPackage(Context context, String packageName) {
        try {
            Intent i = new Intent();
            PackageManager pm = context.getPackageManager();
            // A null launch intent, as for a package with no launcher activity, falls through to
            // false. NEW_TASK is added because the context may not be an Activity.
            i = pm.getLaunchIntentForPackage(packageName);
            if (i != null) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                return true;
            }
        } catch (Exception ex) {
            String log = "openPackage: " + ex;
            return false;
        }
        return false;
    }
}
