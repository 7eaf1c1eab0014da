/*
 * Gathers device facts for outgoing requests from Android system services and settings. The user
 * agent is built once and cached for the process, while screen, orientation, network and ids are
 * read fresh on each call. The coordinate and its timestamp sit in static fields that are written
 * and read under the same class lock. Several readers catch failures and return "", 0 or null
 * instead of throwing.
 */
package cn.domob.offer.wall.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The facts about this device that travel with each wall request.
 */
final class DeviceInfo {
	/**
	 * Cached after the first getUserAgent call, so the context of later calls is ignored.
	 */
	private static String userAgent;
	private static String coordinate;
	/**
	 * Holds the time passed to setCoordinate; it stays 0 until a location arrives.
	 */
	private static long coordinateTimestamp;

	private DeviceInfo() {
	}

	/** Reads the facts that stay the same for this run once, ahead of the requests. */
	static void collect(Context context) {
		getUserAgent(context);
	}

	static synchronized String getUserAgent(Context context) {
		if (userAgent == null) {
			// Has the shape Android,release,model,brand,device,sdk,locale,package,versionCode,
			// joined with commas.
			userAgent = "Android," + Build.VERSION.RELEASE + "," + Build.MODEL + "," + Build.BRAND + ","
					+ Build.DEVICE + "," + Build.VERSION.SDK_INT + "," + Locale.getDefault() + ","
					+ getPackageName(context) + "," + getVersionCode(context);
		}
		return userAgent;
	}

	static String getIdv(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null id from settings becomes "", so callers can concatenate without a null check.
		return id == null ? "" : id;
	}

	static String getScreenOrientation(Context context) {
		// Any orientation other than landscape, including undefined or square, counts as "v".
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "h"
				: "v";
	}

	static int getScreenWidth(Context context) {
		return metrics(context).widthPixels;
	}

	static int getScreenHeight(Context context) {
		return metrics(context).heightPixels;
	}

	static float getScreenDensity(Context context) {
		return metrics(context).density;
	}

	private static DisplayMetrics metrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	static String getPackageName(Context context) {
		return context.getPackageName();
	}

	static int getVersionCode(Context context) {
		try {
			// Any failure, such as the package not being found, gives 0.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/** The Wi-Fi MAC address, "" when it can't be read. */
	static String getDma(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Stored as "lat,lng" using the doubles' string form; for example, 39.9 and 116.4 give
	 * "39.9,116.4".
	 */
	static synchronized void setCoordinate(double latitude, double longitude, long time) {
		coordinate = latitude + "," + longitude;
		coordinateTimestamp = time;
	}

	static synchronized String getCoordinate(Context context) {
		// Null until setCoordinate has run; the context argument is not used.
		return coordinate;
	}

	static synchronized long getCoordinateTimestamp() {
		return coordinateTimestamp;
	}

	static String getNetworkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			if (info == null) {
				// Null means there is no active network; any exception also gives null.
				return null;
			}
			// Every type other than Wi-Fi, including Ethernet, reports "mobile".
			return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns package names only, in the order the package manager gives them.
	 */
	static List<String> getInstalledPackages(Context context) {
		List<String> names = new ArrayList<String>();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			names.add(info.packageName);
		}
		return names;
	}
}
