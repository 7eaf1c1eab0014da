/*
 * Local SQLite storage for the offer wall, kept in solretix_offers.db through one lazily created
 * OffersDatabaseHelper. Each method opens the writable database itself through db(), which creates
 * the helper on first use, so init need not be called first. List offers are upserted into
 * AdInfoMore by ad source. sign_in_table tracks signed-in counts against rank, tabel_package
 * queues rewarded ads until clearTable, and push keeps one relaunch Record per name.
 */
package com.solretix.android.offers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 积分墙本地数据：
 * AdInfoMore 列表中的应用及其状态，sign_in_table 需要签到的应用，
 * tabel_package 待上报的已奖励应用，push 应用重启记录。
 */
final class OfferStore {
	static final String CREATE_OFFER_TABLE = "CREATE TABLE IF NOT EXISTS AdInfoMore (ad_id TEXT PRIMARY KEY, app_id TEXT, name TEXT,"
			+ " package_name TEXT, icon_url TEXT, description TEXT, reward_type TEXT, size TEXT, category TEXT, download_url TEXT,"
			+ " rank INTEGER, reward_amount TEXT, logo_url TEXT, status TEXT, date TEXT)";
	static final String CREATE_PUSH_TABLE = "CREATE TABLE IF NOT EXISTS push (name TEXT PRIMARY KEY, url TEXT, count TEXT, time TEXT)";
	static final String CREATE_UNUPLOAD_TABLE = "CREATE TABLE IF NOT EXISTS AdInfoUnUpload (ad_id TEXT PRIMARY KEY, date TEXT)";
	static final String CREATE_SIGN_IN_TABLE = "CREATE TABLE IF NOT EXISTS sign_in_table (ad_id TEXT PRIMARY KEY, name TEXT,"
			+ " package_name TEXT, icon_url TEXT, reward_type TEXT, category TEXT, reward_amount TEXT, rank INTEGER,"
			+ " status INTEGER, timestamp INTEGER, day TEXT)";
	static final String CREATE_PACKAGE_TABLE = "CREATE TABLE IF NOT EXISTS tabel_package (id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ " ad_id TEXT, name TEXT, package_name TEXT)";

	static OffersDatabaseHelper helper;

	private OfferStore() {
	}

	static synchronized void init(Context context) {
		// Synchronized so concurrent first calls create only one helper. The application context
		// keeps the static helper from holding an activity.
		if (helper == null) {
			helper = new OffersDatabaseHelper(context.getApplicationContext(), "solretix_offers.db");
		}
	}

	private static SQLiteDatabase db(Context context) {
		init(context);
		// The helper hands back the same open database on later calls, and none of the methods
		// here close it.
		return helper.getWritableDatabase();
	}

	private static String str(Cursor c, String column) {
		// getColumnIndexOrThrow throws IllegalArgumentException for a column the query did not
		// return, instead of reading index -1.
		return c.getString(c.getColumnIndexOrThrow(column));
	}

	private static int integer(Cursor c, String column) {
		return c.getInt(c.getColumnIndexOrThrow(column));
	}

	// ---- AdInfoMore：列表中的应用 ----

	/** 保存一页列表；已有的应用保留其状态 */
	static void saveOffers(Context context, ArrayList<Offer> offers) {
		// Each offer is its own write, with no transaction around the loop. One date is taken
		// before the loop, so every row of the page gets the same date.
		SQLiteDatabase db = db(context);
		String today = AppUtils.getCurrentDate(context);
		for (Offer offer : offers) {
			ContentValues v = new ContentValues();
			v.put("app_id", offer.getAppId());
			v.put("name", offer.getName());
			v.put("package_name", offer.getPackageName());
			v.put("icon_url", offer.getIconUrl());
			v.put("description", offer.getDescription());
			v.put("reward_type", offer.getRewardType());
			v.put("size", offer.getSize());
			v.put("category", offer.getCategory());
			v.put("download_url", offer.getDownloadUrl());
			v.put("rank", offer.getRank());
			v.put("reward_amount", offer.getRewardAmount());
			v.put("logo_url", offer.getLogoUrl());
			v.put("date", today);
			// update returns the number of rows changed. Only at 0, a new ad, are ad_id and status
			// added, so an ad already stored keeps its status (for example DOWNLOADED) while its
			// other columns and date are refreshed.
			if (db.update("AdInfoMore", v, "ad_id = ?", new String[] { offer.getSource() }) == 0) {
				v.put("ad_id", offer.getSource());
				v.put("status", offer.getPrice());
				db.insert("AdInfoMore", null, v);
			}
		}
	}

	static void updateStatus(Context context, String adId, String status) {
		ContentValues v = new ContentValues();
		v.put("status", status);
		db(context).update("AdInfoMore", v, "ad_id = ?", new String[] { adId });
	}

	/** 按包名找列表中的应用，没有时为 null */
	static Offer findOffer(Context context, String packageName) {
		// Takes the first row when several share the package name. status is read into setPrice,
		// the reverse of saveOffers storing getPrice as a new row's status.
		Cursor c = db(context).query("AdInfoMore", null, "package_name = ?", new String[] { packageName }, null, null, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			Offer offer = new Offer();
			offer.setSource(str(c, "ad_id"));
			offer.setAppId(str(c, "app_id"));
			offer.setName(str(c, "name"));
			offer.setPackageName(str(c, "package_name"));
			offer.setIconUrl(str(c, "icon_url"));
			offer.setRewardType(str(c, "description"));
			offer.setRewardType2(str(c, "reward_type"));
			offer.setSize(str(c, "size"));
			offer.setCategory(str(c, "category"));
			offer.setDownloadUrl(str(c, "download_url"));
			offer.setRank(integer(c, "rank"));
			offer.setRewardAmount(str(c, "reward_amount"));
			offer.setLogoUrl(str(c, "logo_url"));
			offer.setPrice(str(c, "status"));
			return offer;
		} finally {
			c.close();
		}
	}

	/** 删除 date 之前保存的应用，已下载待安装的除外 */
	static void purgeOutdated(Context context, String date) {
		// Rows saved on an earlier day than date are removed unless their status is DOWNLOADED.
		// NULL is tested separately because status <> ? is never true for a NULL status in SQL.
		db(context).delete("AdInfoMore", "date < ? AND (status IS NULL OR status <> ?)", new String[] { date, "DOWNLOADED" });
	}

	// ---- sign_in_table：需要签到的应用 ----

	/** 新增一条签到记录，安装当天算已签到 */
	static void addOffer(Context context, Offer offer) {
		long now = System.currentTimeMillis();
		ContentValues v = new ContentValues();
		v.put("ad_id", offer.getSource());
		v.put("name", offer.getName());
		v.put("package_name", offer.getPackageName());
		v.put("icon_url", offer.getIconUrl());
		v.put("reward_type", offer.getRewardType());
		v.put("category", offer.getCategory());
		v.put("reward_amount", offer.getRewardAmount());
		v.put("rank", offer.getRank());
		v.put("status", offer.getStatus());
		v.put("timestamp", now);
		v.put("day", AppUtils.getCurrentDate(context));
		// CONFLICT_REPLACE means an ad_id already present has its whole row replaced, resetting
		// status, timestamp and day to the new values.
		db(context).insertWithOnConflict("sign_in_table", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 签到后保存：已签次数和签到时间 */
	static void saveOffer(Context context, Offer offer) {
		ContentValues v = new ContentValues();
		v.put("status", offer.getStatus());
		v.put("timestamp", System.currentTimeMillis());
		v.put("day", AppUtils.getCurrentDate(context));
		// Only changes an existing row, so an ad_id not in the table is left absent. day is the
		// value updateSignInOffers compares.
		db(context).update("sign_in_table", v, "ad_id = ?", new String[] { offer.getSource() });
	}

	static void removeOffer(Context context, String adId) {
		db(context).delete("sign_in_table", "ad_id = ?", new String[] { adId });
	}

	private static ArrayList<Offer> querySignIn(Context context, String where) {
		ArrayList<Offer> list = new ArrayList<Offer>();
		// Ordered by rowid. A row replaced by addOffer is deleted and inserted again, so it
		// normally moves to the end.
		Cursor c = db(context).query("sign_in_table", null, where, null, null, null, "rowid");
		try {
			while (c.moveToNext()) {
				Offer offer = new Offer();
				offer.setSource(str(c, "ad_id"));
				offer.setName(str(c, "name"));
				offer.setPackageName(str(c, "package_name"));
				offer.setIconUrl(str(c, "icon_url"));
				offer.setRewardType2(str(c, "reward_type"));
				offer.setCategory(str(c, "category"));
				offer.setRewardAmount(str(c, "reward_amount"));
				offer.setRank(integer(c, "rank"));
				offer.setStatus(integer(c, "status"));
				offer.setTimestamp(c.getLong(c.getColumnIndexOrThrow("timestamp")));
				list.add(offer);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** 所有签到记录 */
	static ArrayList<Offer> loadOffers(Context context) {
		return querySignIn(context, null);
	}

	/** 还有签到次数的记录 */
	static ArrayList<Offer> getSignInOffers(Context context) {
		// Compares the two integer columns in SQL. A row at status 2 with rank 3 has one sign-in
		// left and is returned; at status 3 it is not.
		return querySignIn(context, "status < rank");
	}

	/** 删除签满且在 date 之前最后签到的记录 */
	static void updateSignInOffers(Context context, String date) {
		// A row finished on the day passed in is kept, and goes once a later date is passed.
		db(context).delete("sign_in_table", "status >= rank AND day < ?", new String[] { date });
	}

	// ---- tabel_package：待上报的已奖励应用 ----

	/** 记下已奖励的应用，待下次打开积分墙时上报 */
	static void saveOfferId(Context context, String adId) {
		// name and package_name are copied from AdInfoMore when the ad is there; otherwise the
		// queued row has them empty. tabel_package has an autoincrement key, so saving the same ad
		// twice queues it twice.
		ParamHolder param = new ParamHolder();
		param.adId = adId;
		param.appName = "";
		param.packageName = "";
		Cursor c = db(context).query("AdInfoMore", new String[] { "name", "package_name" }, "ad_id = ?", new String[] { adId }, null, null, null);
		try {
			if (c.moveToFirst()) {
				param.appName = c.getString(0);
				param.packageName = c.getString(1);
			}
		} finally {
			c.close();
		}
		addParam(context, param);
	}

	static void addParam(Context context, ParamHolder param) {
		ContentValues v = new ContentValues();
		v.put("ad_id", param.adId);
		v.put("name", param.appName);
		v.put("package_name", param.packageName);
		db(context).insert("tabel_package", null, v);
	}

	static ArrayList<ParamHolder> getPendingUploads(Context context) {
		ArrayList<ParamHolder> list = new ArrayList<ParamHolder>();
		// Ordered by id, so uploads come back in the order they were queued.
		Cursor c = db(context).query("tabel_package", null, null, null, null, null, "id");
		try {
			while (c.moveToNext()) {
				ParamHolder param = new ParamHolder();
				param.adId = str(c, "ad_id");
				param.appName = str(c, "name");
				param.packageName = str(c, "package_name");
				list.add(param);
			}
		} finally {
			c.close();
		}
		return list;
	}

	static void clearTable(Context context, String table) {
		// Deletes every row of the named table, with the name used exactly as given.
		db(context).delete(table, null, null);
	}

	// ---- push：应用重启记录 ----

	static void save(Context context, AlarmReceiver.Record record) {
		// Replaces any record with the same name, so each app has one row holding its latest url,
		// count and time, all stored as text.
		ContentValues v = new ContentValues();
		v.put("name", record.name);
		v.put("url", record.url);
		v.put("count", record.count);
		v.put("time", record.time);
		db(context).insertWithOnConflict("push", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
