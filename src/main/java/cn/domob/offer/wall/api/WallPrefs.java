/*
 * Stores the wall's persistent state in three SharedPreferences files: "RP" for the email, model
 * version and three report URLs, "idpkg" mapping an offer id to its downloaded package, and
 * "idname" mapping the same id to its app name. WallView writes both id maps when a download
 * finishes, and buildDoneListJson joins them by id for the appeal page. Each report URL getter
 * falls back to a built-in address, adjusted by manifest meta-data, until the matching save method
 * stores one. Every member is static, so the singleton instance carries no state of its own.
 */
package cn.domob.offer.wall.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class WallPrefs {

	static WallPrefs instance;

	/**
	 * Synchronized so two threads calling at once cannot each create an instance.
	 */
	static synchronized WallPrefs getInstance() {
		if (instance == null)
			instance = new WallPrefs();
		return instance;
	}

	static String getModelVersion(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("RP",
				Context.MODE_PRIVATE);
		// Returns "1" until saveModelVersion has stored a value.
		return prefs.getString("modelv", "1");
	}

	static void saveEmail(Context context, String mail) {
		SharedPreferences prefs = context.getSharedPreferences("RP",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		e.putString("email", mail);
		// commit writes synchronously, so the email is stored before this method returns.
		e.commit();
	}

	static void saveInstalledPackage(Context context, String id, String pkg) {
		SharedPreferences prefs = context.getSharedPreferences("idpkg",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		// Keyed by offer id, so a second finished download of the same id overwrites the earlier
		// package.
		e.putString(id, pkg);
		e.commit();
	}

	static String getErp(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("RP",
				Context.MODE_PRIVATE);
		// A stored value wins over the default; the default is rebuilt on every call, so a changed
		// meta-data host applies without clearing the file.
		return prefs.getString("erp",
				reportHost(context, "http://192.168.1.203:34343/ow/erp"));
	}

	static void saveModelVersion(Context context, String version) {
		SharedPreferences prefs = context.getSharedPreferences("RP",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		e.putString("modelv", version);
		e.commit();
	}

	static void saveAppName(Context context, String id, String appName) {
		SharedPreferences prefs = context.getSharedPreferences("idname",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		// Must use the same id keys as the idpkg file: buildDoneListJson lists an id only when
		// both files hold it and the name is non-empty.
		e.putString(id, appName);
		e.commit();
	}

	static String getCrp(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("RP",
				Context.MODE_PRIVATE);
		// Same fallback rule as getErp, for the crp path.
		return prefs.getString("crp",
				reportHost(context, "http://192.168.1.203:34343/ow/crp"));
	}

	static void saveErp(Context context, String url) {
		SharedPreferences prefs = context.getSharedPreferences("RP",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		e.putString("erp", url);
		e.commit();
	}

	static String getArp(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("RP",
				Context.MODE_PRIVATE);
		// Same fallback rule as getErp, for the sdkarp path.
		return prefs.getString("arp",
				reportHost(context, "http://192.168.1.203:34343/ow/sdkarp"));
	}

	static void saveCrp(Context context, String url) {
		SharedPreferences prefs = context.getSharedPreferences("RP",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		e.putString("crp", url);
		e.commit();
	}

	/**
	 * Builds an object holding "email" (the saved email, or "" if none) and "doneList", which maps
	 * each id to an object with its "pkg" and "name".
	 */
	static JSONObject buildDoneListJson(Context context) {

		SharedPreferences installedPrefs = context.getSharedPreferences(
				"idpkg", Context.MODE_PRIVATE);
		SharedPreferences namedPrefs = context.getSharedPreferences("idname",
				Context.MODE_PRIVATE);
		Map<String, ?> installed = installedPrefs.getAll();
		Map<String, ?> named = namedPrefs.getAll();

		JSONObject ret = new JSONObject();
		JSONObject doneList = new JSONObject();
		// A JSONException ends the loop early, and the object is returned with whatever was put
		// before it, possibly lacking email or doneList.
		try {

			for (Map.Entry<String, ?> item : installed.entrySet()) {
				JSONObject array = new JSONObject();
				// The cast relies on idpkg holding only strings, as saveInstalledPackage writes;
				// any other stored type would throw ClassCastException here.
				array.put("pkg", (String) item.getValue());
				array.put("name", named.get(item.getKey()));
				// Example: idpkg {"7":"com.a"} with idname {"7":""} gives no entry for 7, because
				// an empty name is skipped; an id present only in idname is never visited.
				if (named.get(item.getKey()) != null
						&& !named.get(item.getKey()).equals(""))
					doneList.put(item.getKey(), array);
			}
			ret.put(
					"email",
					context.getSharedPreferences("RP", Context.MODE_PRIVATE)
							.getString("email", ""));
			ret.put("doneList", doneList);

		} catch (JSONException e) {
		}
		return ret;
	}

	/**
	 * The built-in report address until a config names one; meta-data DOMOB_REPORT_HOST, when
	 * the manifest gives it, replaces its host and port.
	 */
	private static String reportHost(Context context, String url) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			String host = meta == null ? null : meta.getString("DOMOB_REPORT_HOST");
			// A missing key yields null, so the built-in URL stays as it is.
			if (host != null) {
				return url.replace("192.168.1.203:34343", host);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Reached when the app has no meta-data, lacks the DOMOB_REPORT_HOST key, or the package
		// lookup fails.
		return url;
	}

	static void saveArp(Context context, String url) {
		SharedPreferences prefs = context.getSharedPreferences("RP",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		e.putString("arp", url);
		// Once saved, getArp returns this URL and the meta-data host no longer applies.
		e.commit();
	}

}
