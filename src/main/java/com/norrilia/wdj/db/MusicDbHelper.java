package com.norrilia.wdj.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the "music" database at version 1. onCreate builds the yonghu table.
 */
public final class MusicDbHelper extends SQLiteOpenHelper {
	public MusicDbHelper(Context context) {
		super(context, databaseName, null, databaseVersion);
	}

	private static int databaseVersion = 1;
	private static String databaseName = "music";

	@Override
	public final void onCreate(SQLiteDatabase db) {
		String query = "create table yonghu(_id integer PRIMARY KEY autoincrement,username varchar(20), password varchar(20),name varchar(50),imei varchar(20),jifenzong integer,shangjia varchar(20),createtime varchar,mac varchar,ip varchar)";
		db.execSQL(query);
	}

	/**
	 * Runs when databaseVersion is raised above the installed version. It drops yonghu and then
	 * rebuilds through onCreate.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String query = "drop table yonghu";
		db.execSQL(query);
		onCreate(db);
	}
}
