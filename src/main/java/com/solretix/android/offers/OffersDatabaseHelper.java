/*
 * Creates the offers database at schema version 13 with five tables whose SQL comes from
 * OfferStore constants, and on upgrade throws away all stored rows by dropping the tables and
 * building them again.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建数据库的辅助类（专门处理数据库表的创建）
 */
final class OffersDatabaseHelper extends SQLiteOpenHelper
{
	/**
	 * 构造器
	 * 
	 * @param context
	 * @param dbName
	 *            数据库名
	 */
	public OffersDatabaseHelper(Context context, String dbName)
	{
		// 创建数据库的版本号
		super(context, dbName, null, 13);
	}

	/**
	 * 创建数据库表
	 * 
	 * @param db
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Runs only when the database file is first created, so upgrades reach it through
		// onUpgrade.
		db.execSQL(OfferStore.CREATE_OFFER_TABLE);
		db.execSQL(OfferStore.CREATE_PUSH_TABLE);
		db.execSQL(OfferStore.CREATE_UNUPLOAD_TABLE);
		db.execSQL(OfferStore.CREATE_SIGN_IN_TABLE);
		db.execSQL(OfferStore.CREATE_PACKAGE_TABLE);

	}

	/**
	 * 更新数据库表：删除旧表后重新创建
	 * 
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// SQLiteOpenHelper calls onUpgrade when the stored version is below 13, so moving from 12
		// to 13 empties every table.
		if (newVersion > oldVersion)
		{
			db.execSQL(" DROP TABLE IF EXISTS AdInfoMore");
			db.execSQL(" DROP TABLE IF EXISTS push");
			db.execSQL(" DROP TABLE IF EXISTS AdInfoUnUpload");
			db.execSQL(" DROP TABLE IF EXISTS sign_in_table");
			db.execSQL(" DROP TABLE IF EXISTS table_alarm");
			db.execSQL(" DROP TABLE IF EXISTS tabel_package");
		}
		// Rebuilds the tables from the current OfferStore definitions after they are dropped.
		this.onCreate(db);
	}
}
