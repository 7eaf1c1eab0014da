/*
 * Keeps a local SQLite table, installedApp, of app name and package pairs, so callers can check
 * whether a pair was already recorded. A caller must open a database through an instance and
 * assign it to the static database field before calling insertApp or isAppAbsent, then clear it
 * afterwards. The helper itself never sets that field.
 */
package com.dorvarex.escore.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class InstalledAppDbHelper extends SQLiteOpenHelper {

	/**
	 * Shared by both static methods; it is null until a caller assigns it, so any static call
	 * before that throws NullPointerException.
	 */
	public static SQLiteDatabase database;

	public InstalledAppDbHelper(Context context) {
		super(context, "installedApp.db", null, 1);
	}

	public static void insertApp(String appName, String packageName) {
		ContentValues values = new ContentValues();
		values.put("appName", appName);
		values.put("packageName", packageName);
		database.insert("installedApp", null, values);
	}

	@Override
	public final void onCreate(SQLiteDatabase database) {
		// appId autoincrements and createTime defaults to the local time of insertion, so
		// insertApp only has to supply the two name columns; "if not exists" keeps a repeated
		// create from failing.
		String sql = new StringBuffer().append("create table if not exists ")
				.append("installedApp").append("(").append("appId")
				.append(" integer primary key asc autoincrement,").append("appName")
				.append(" VARCHAR(200),").append("packageName").append(" VARCHAR(200),")
				.append("createTime")
				.append(" timestamp default (datetime('now', 'localtime')))").toString();
		database.execSQL(sql);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

	}

	/**
	 * Returns true only when no row matches both appName and packageName exactly; the cursor is
	 * closed before the result is returned.
	 */
	public static boolean isAppAbsent(String appName, String packageName) {
		boolean flag = false;
		Cursor cursor = database.query("installedApp", null, "appName = ? and packageName = ?",
		        new String[] {
		                appName, packageName,
		        }, null, null, null);
		flag = cursor.getCount() == 0;
		cursor.close();
		return flag;
	}

}
