/*
 * Singleton that turns an uncaught exception into a JSON record and stores it in private
 * preferences under its millisecond time stamp. pending reads every record back, newest first, as
 * one JSON array string, and clear drops them all. Since keys are time stamps, two reports in the
 * same millisecond share one key and the later replaces the earlier.
 */
package com.lantetix.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Keeps each uncaught exception as a ReportInfo in the preferences "rg_crash" (one entry per
 * time stamp) until a crash report (type 3) has carried it to the server.
 */
public final class CrashReporter {
	private static CrashReporter instance;
	private final Context context;

	private CrashReporter(Context context) {
		// Falls back to the given context when it has no application context.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized CrashReporter getInstance(Context context) {
		if (instance == null) {
			instance = new CrashReporter(context);
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("rg_crash", Context.MODE_PRIVATE);
	}

	public final void report(Throwable ex) {
		ReportInfo info = new ReportInfo();
		info.setTimestamp(System.currentTimeMillis());
		info.setDeviceModel(Build.MODEL);
		info.setOsVersion(Build.VERSION.RELEASE);
		info.setExceptionType(ex.getClass().getName());
		StackTraceElement[] trace = ex.getStackTrace();
		// An exception with no stack frames records a null file, and JSONObject.put with null
		// removes the key, so "file" is then absent.
		info.setFileName(trace.length > 0 ? trace[0].getFileName() : null);
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		info.setStackTrace(sw.toString());
		try {
			// Any failure here, such as an unknown package name, gives a null version and so no
			// "version" key.
			info.setAppVersion(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (Exception e) {
			info.setAppVersion(null);
		}
		try {
			JSONObject json = new JSONObject();
			json.put("time", info.getTimestamp());
			json.put("type", info.getExceptionType());
			json.put("file", info.getFileName());
			json.put("trace", info.getStackTrace());
			json.put("model", info.getDeviceModel());
			json.put("os", info.getOsVersion());
			json.put("version", info.getAppVersion());
			// commit, not apply: the write finishes on this thread before the process goes down.
			prefs().edit().putString(String.valueOf(info.getTimestamp()), json.toString()).commit();
		} catch (Exception e) {
			// nothing more to do while the process dies
		}
	}

	/** The kept reports, newest first, as a JSON array. */
	public final String pending() {
		Map<String, ?> all = prefs().getAll();
		List<Long> times = new ArrayList<Long>();
		for (String key : all.keySet()) {
			// Every key in this file has to be a number, because Long.valueOf throws on any other
			// key.
			times.add(Long.valueOf(key));
		}
		// Example: stored keys 1000, 3000 and 2000 come out as 3000, 2000, 1000.
		Collections.sort(times, new DescendingTimestampComparator());
		JSONArray array = new JSONArray();
		for (Long time : times) {
			try {
				// Looks the entry up again by the number's text, which matches the key report
				// wrote.
				array.put(new JSONObject((String) all.get(String.valueOf(time))));
			} catch (Exception e) {
				// a damaged entry is skipped
			}
		}
		return array.toString();
	}

	/** Drops the reports kept until now. */
	public final void clear() {
		// Removes every key in the file at once, synchronously.
		prefs().edit().clear().commit();
	}
}
