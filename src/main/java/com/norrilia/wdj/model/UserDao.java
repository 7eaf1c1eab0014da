/*
 * Stores and reads UserInfo rows in the yonghu table of the database opened through MusicDbHelper.
 * insertUser copies seven fields into ContentValues and inserts one row, and queryUsers reads back
 * at most one row into a list. Each method opens its own database handle and closes it before
 * returning, so they can be called in any order.
 */
package com.norrilia.wdj.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrilia.wdj.db.MusicDbHelper;

import java.util.ArrayList;
import java.util.List;

public final class UserDao {

	private MusicDbHelper helper;

	public UserDao(Context context) {
		helper = new MusicDbHelper(context);
	}

	public final int insertUser(UserInfo info) {
		int i = 1;
		SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("imei", info.getImei());
		values.put("username", info.getUsername());
		values.put("password", info.getPassword());
		// The shop value is stored in the shangjia column, and queryUsers reads it back from that
		// same column into setShop.
		values.put("shangjia", info.getShop());
		values.put("name", info.getName());
		values.put("ip", info.getIp());
		values.put("mac", info.getMac());
		sqLiteDatabase.insert("yonghu", null, values);
		sqLiteDatabase.close();
		return i;
	}

	public final ArrayList<UserInfo> queryUsers() {
		SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();

		ArrayList<UserInfo> users = new ArrayList<UserInfo>();
		Cursor cursor = sqLiteDatabase.rawQuery(" select * from yonghu where 1=1", null);
		// only the first stored user is read
		if (cursor.moveToNext()) {
			UserInfo user = new UserInfo();

			user.setUsername(cursor.getString(cursor
					.getColumnIndex("username")));
			user.setPassword(cursor.getString(cursor
					.getColumnIndex("password")));
			user.setImei(cursor.getString(cursor
					.getColumnIndex("imei")));
			user.setShop(cursor.getString(cursor.getColumnIndex("shangjia")));
			user.setName(cursor.getString(cursor.getColumnIndex("name")));
			user.setIp(cursor.getString(cursor.getColumnIndex("ip")));
			user.setMac(cursor.getString(cursor.getColumnIndex("mac")));
			users.add(user);
		}
		cursor.close();
		sqLiteDatabase.close();
		// The list is empty when the table has no rows and otherwise holds exactly one UserInfo;
		// fields that are never stored, such as token or email, stay null.
		return users;
	}

}
