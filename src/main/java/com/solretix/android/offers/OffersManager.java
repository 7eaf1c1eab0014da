/*
 * Holds the shared static state of the points feature and builds every encrypted request the SDK
 * sends about offers and points. init stores the context, prepares OfferStore, starts location
 * lookup, starts UploadInfoThread only while the "runtimes" preference is empty, and then
 * refreshes the score through changeScore. changeScore either starts a ScoreRequestThread or, in
 * test mode outside the sandbox, adjusts a locally stored test score and notifies the handler and
 * listener itself. Each build method gathers device, location and publisher values, stores them
 * under short keys in a map, encodes the map with QueryEncoder and encrypts the result with
 * DesCipher.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.solretix.android.offers.parameter.OfferMarker;
import com.solretix.android.offers.parameter.OfferType;
import com.solretix.android.offers.parameter.ParameterListener;
import com.solretix.android.offers.util.CipherUtil;
import com.solretix.android.offers.util.QueryEncoder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * <b>积分</b>管理类
 */
@SuppressWarnings("deprecation")
public final class OffersManager
{
	/**
	 * Assigned only by init, and only when the context passed there is non-null.
	 */
	static Context appContext;
	/**
	 * Always 1 in the code shown. It is sent as a request field and is also part of the digest in
	 * buildScoreRequest.
	 */
	static int sdkType = 1;
	/**
	 * Decrypted once in the static block. Every builder uses this key, except buildRequestParams
	 * in test or sandbox mode.
	 */
	static final String primaryKey;
	/**
	 * Used only by buildRequestParams, when the app is in test mode or sandbox mode.
	 */
	static final String fallbackKey;
	static final String tertiaryKey;

	/**
	 * 计积分（操作码为3）时的<b>回调</b>接口
	 */
	static OfferListener scoreCallback;

	static OfferMarker offerParameters;

	/**
	 * Replaced on every spendPoints call, even when the spend is rejected. It is passed on to
	 * changeScore and receives "501005" when the balance is too small.
	 */
	public static ParameterListener pointsCallback;

	/**
	 * Assigned only in the static block, as an empty string. It is sent as "m" by the sign-in and
	 * score-change builders, "aa" by buildScoreRequest and "y" by buildAwardRequest.
	 */
	private static String extraData;

	/**
	 * Runs on first use of the class, so the keys and messageHandler exist before init or any
	 * builder runs. If a decrypt call throws here, the class fails to initialize and every later
	 * use of OffersManager fails too.
	 */
	static
	{
		CipherUtil.getInstance();
		primaryKey = CipherUtil.decrypt("BNE5LLqXMQWUzYhkga+KYFlXJXcWiLVeulcyjo4k9/Wly/1LngJgB4hb/azr PrVq", "consummateadvert");
		CipherUtil.getInstance();
		fallbackKey = CipherUtil.decrypt("W9dqY0lQMpN1EtcQinjigw==", "consummateadvert");
		CipherUtil.getInstance();
		tertiaryKey = CipherUtil.decrypt("CC9Q2fnHFm0TrX7APPHEkid7PqIdkTlgNTWLphP7nK/odLAUwOjcztTXKLl2 gOIC", "consummateadvert");
		extraData="";
		// A Handler created with no Looper argument binds to the Looper of the thread that first
		// loads this class.
		messageHandler = new ScoreResultHandler();
	}

	/**
	 * The field is declared after the static block but assigned inside it. Because this
	 * declaration has no initializer, it does not overwrite that value.
	 */
	static Handler messageHandler;

	/**
	 * Splits the response with JsonParser.parseSixFields. It returns the third field as an int
	 * only when the first field equals "500000" and enough fields exist: four for type 1, three
	 * for types 2 and 3. Example: ["500000","x","120.7"] with type 2 gives 120, but the same array
	 * with type 1 gives -1. Unknown types and a null split also give -1. A non-numeric third field
	 * makes Float.parseFloat throw.
	 */
	static int parseResponseValue(String data, int type)
	{
		String[] data_arrs = JsonParser.parseSixFields(data);
		if (data_arrs != null)
		{
			switch (type)
			{
			case 1:
				if ("500000".equals(data_arrs[0]) && 4 <= data_arrs.length)
				{
					// The cast truncates toward zero, so "12.9" becomes 12.
					return (int) Float.parseFloat(data_arrs[2]);
				}
				break;
			case 2:
				if ("500000".equals(data_arrs[0]) && 3 <= data_arrs.length)
				{
					return (int) Float.parseFloat(data_arrs[2]);
				}
				break;
			case 3:
				if ("500000".equals(data_arrs[0]) && 3 <= data_arrs.length)
				{
					return (int) Float.parseFloat(data_arrs[2]);
				}
				break;
			}
		}
		return -1;
	}

	/**
	 * Produces the encrypted parameter string that describes this device and app. It throws
	 * IllegalStateException when no publisher id is set. Unlike the other builders, it shortens
	 * each coordinate to two characters and chooses its key by mode.
	 */
	static String buildRequestParams(Context context, int status, String device_info)
	{
		String device_model = Build.MODEL;
		String device_imei = AppUtils.getDeviceId(context);
		// A device id of fifteen zeros, or a model named "sdk", is reported as "000000". All such
		// devices therefore share one id and one secure_key.
		if ("000000000000000".equals(device_imei) || "sdk".equalsIgnoreCase(device_model))
		{
			device_imei = "000000";
		}
		String publisher_id = AppUtils.getPublisherId(context);
		if (publisher_id == null)
		{
			throw new IllegalStateException("Publisher ID is not set!  To serve ads you must set your publisher ID assigned from www.adnetwork.example.  Either add it to AndroidManifest.xml under the <application> tag or call AdManager.setPublisherId().");
		}
		String application_package = context.getPackageName();
		// Uses the replaced device id, the same way buildScoreRequest does, so both methods
		// produce the same digest for one device.
		String secure_key = publisher_id + device_imei + application_package;
		secure_key = Md5Util.md5(secure_key);
		String last_loc = LocationCache.getLocation(context);
		String lat_lng = "";
		String full_city = "";
		float scale = context.getResources().getDisplayMetrics().density;
		if (!"".equals(last_loc))
		{
			// The cached location has the form "city#lat,lng". Example: "cityX#31.23,121.47" gives
			// city "cityX" and lat_lng "31,12". The part after '#' must hold two comma-separated
			// values of at least two characters each; otherwise the index or substring call
			// throws.
			String[] full_city_lat_lng = last_loc.split("#");
			if (full_city_lat_lng.length > 1)
			{
				full_city = full_city_lat_lng[0];
				String[] lat_lngs = full_city_lat_lng[1].split(",");
				lat_lng = lat_lngs[0].substring(0, 2) + "," + lat_lngs[1].substring(0, 2);
			}
			else
			{
				// With no '#', the whole cached string is taken as the city and lat_lng stays
				// empty.
				full_city = last_loc;
			}
			try
			{
				// Encoding happens after truncation, so "31,12" is sent as "31%2C12". UTF-8 is
				// always supported, so the empty catch is never reached in practice.
				lat_lng = URLEncoder.encode(lat_lng, "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				// 忽略编码异常
			}
		}
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("a", publisher_id);
		paramMap.put("b", Build.MODEL.replaceAll(" ", ""));
		paramMap.put("c", "1");
		paramMap.put("d", "7.13.02.04");
		paramMap.put("e", device_imei);
		paramMap.put("f", AppUtils.getSubscriberId(context));
		paramMap.put("g", secure_key);
		paramMap.put("h", lat_lng);
		paramMap.put("i", application_package);
		// The screen density is sent as its float text, for example "2.0".
		paramMap.put("j", scale + "");
		paramMap.put("k", full_city);
		paramMap.put("l", 8 + "");
		paramMap.put("m", status + "");
		paramMap.put("n", "1");
		paramMap.put("o", device_info);
		paramMap.put("p", "3.0.1");
		paramMap.put("q", AppUtils.getClientId(context));
        paramMap.put("r", AppUtils.getDeviceTag(context));
		paramMap.put("s", AppUtils.getSystemTag(context));
		paramMap.put("t", AppUtils.getAppTag(context));
		paramMap.put("nt", AppUtils.getOperatorName(context));
		paramMap.put("uu", AppUtils.getUniqueId(context));
		String params = QueryEncoder.encode(paramMap);
		paramMap.clear();
		// Test and sandbox builds encrypt with fallbackKey. All other builds use primaryKey.
		if (AppUtils.isTestMode(context) || AppUtils.isSandbox(context))
		{
			params = DesCipher.encrypt(params, fallbackKey);
		}
		else
		{
			params = DesCipher.encrypt(params, primaryKey);
		}
		return params;
	}

	/**
	 * Builds the encrypted sign-in reward query. The score goes under "o" and the refresh flag
	 * under "p". The device id is sent unchanged here, without the "000000" replacement, and
	 * primaryKey is used in every mode. It throws IllegalStateException when no publisher id is
	 * set.
	 */
	static String buildSignInScore(Context context, int score, String params, int refresh)
	{
		String publisher_id = AppUtils.getPublisherId(context);
		if (publisher_id == null)
		{
			throw new IllegalStateException("Publisher ID is not set!  To serve ads you must set your publisher ID assigned from www.adnetwork.example.  Either add it to AndroidManifest.xml under the <application> tag or call AdManager.setPublisherId().");
		}
		HashMap<String, String> queryMap = new HashMap<String, String>();
		queryMap.put("a", publisher_id);
		queryMap.put("b", AppUtils.getDeviceId(context));
		queryMap.put("c", AppUtils.getSubscriberId(context));
		queryMap.put("d", "0");
		queryMap.put("e", "7.13.02.04");
		queryMap.put("f", context.getPackageName());
		queryMap.put("h", "3.0.1");
		queryMap.put("i", AppUtils.getClientId(context));
		queryMap.put("m", extraData);
		queryMap.put("j", params);
		queryMap.put("k", AppUtils.getDeviceTag(context));
		queryMap.put("l", AppUtils.getSystemTag(context));
		queryMap.put("n", AppUtils.getAppTag(context));
		queryMap.put("o", score + "");
		queryMap.put("p", refresh + "");
		queryMap.put("uu", AppUtils.getUniqueId(context));
		String query = QueryEncoder.encode(queryMap);
		queryMap.clear();
		query = DesCipher.encrypt(query, primaryKey);
		return query;
	}

	/**
	 * 初始化
	 * 
	 * @param context 应用程序上下文
	 */
	public static void init(Context context)
	{
		// The instanceof test is false only for null, so this branch acts as a null check.
		if (context instanceof Context)
		{
			appContext = context;
			// OfferStore is initialized before anything below can read or save offers.
			OfferStore.init(context);
			if (AppUtils.isReady(context))
			{
				try
				{
					// Failures to start location lookup are swallowed, so init still continues to
					// the score refresh.
					LocationHelper.startLocation(context);
				}
				catch (Exception e)
				{
					// 忽略初始化异常
				}
				// An empty "runtimes" preference marks the first run. The upload thread is started
				// and the preference is then set to "1", so later init calls skip this step.
				if (AppUtils.isReady(context) && "".equals(AppUtils.getPreference(context, "AdScore", "runtimes")))
				{
					new UploadInfoThread().start();
					AppUtils.putPreference(context, "AdScore", "runtimes", "1");
				}
				// A change of 0 with opcode 1 is the same refresh call that fetchUserScore makes.
				// In non-test mode it only starts a background request.
				changeScore(context, 0, 1, new Offer(), null, null);
			}
		}
		else
		{
			AppUtils.logError("the parameter \"context\" is error in AdManager.init(Context context) method !");
		}
		// Runs on every path through the checks above, including the null-context path.
		AppUtils.getMacImsi(context);
	}

	/**
	 * 设置<b>积分单位</b>名称，为空时使用默认名称
	 */
	public static void setScoreUnit(Context context, String unit)
	{
		// A null or empty unit is stored as the default name. getScoreUnit applies the same
		// default when the preference was never set.
		AppUtils.putPreference(context, "AdScore", "unit", unit == null || "".equals(unit) ? "积分" : unit);
	}

	/**
	 * Holds one listener: a new call replaces the old one. In the code shown, it is notified only
	 * by the local test path of changeScore, and only for opcode 3.
	 */
	static void setOfferListener(OfferListener listener)
	{
		scoreCallback = listener;
	}

	public static void openOffers(Context context)
	{
		// SINGLE_TOP reuses an OffersActivity that is already on top instead of stacking a new
		// one. NEW_TASK allows a non-Activity context to start it. setFlags replaces any existing
		// flags, and addFlags then combines with them.
		Intent offers_intent = new Intent(context, OffersActivity.class);
		// The Intent for the Activity
		offers_intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		offers_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(offers_intent);
	}

	/**
	 * 改变用户积分
	 * 
	 * @param context      应用程序上下文
	 * @param score        积分
	 * @param opcode       操作码
	 * @param offer        积分所属的一条记录
	 * @param pointsListener    积分回调
	 * @param resultHandler     获取积分回调句柄
	 */
	static boolean changeScore(Context context, int score, int opcode, Offer offer, ParameterListener pointsListener, Handler resultHandler)
	{
		// This method has three paths, and every path returns true. Outside test mode, it starts a
		// ScoreRequestThread and returns at once; the result arrives later through resultHandler
		// or pointsListener. In test mode outside the sandbox, it updates the score locally. In
		// test mode inside the sandbox, it does nothing.
		if (!AppUtils.isTestMode(context))
		{
			ScoreRequestThread requestThread = new ScoreRequestThread(opcode, context, score, offer, resultHandler, pointsListener);
			requestThread.start();
			return true;
		}
		if (!AppUtils.isSandbox(context))
		{
			// In test mode, fetchUserScore reads "testscore" and makes no changeScore call, so
			// this path cannot loop. Example: a stored "30" with a score of -10 saves "20". A
			// negative stored value counts as 0 before the change is added.
			int currentScore = fetchUserScore(context);
			currentScore += score;
			AppUtils.putPreference(context, "AdScore", "testscore", "" + currentScore);
			if (null != resultHandler)
			{
				// Message 3 tells the caller's handler that the local update is done. It is sent
				// even when the score did not change.
				resultHandler.sendEmptyMessage(3);
			}
			if (scoreCallback != null)
			{
				if (opcode == 3)
				{
					scoreCallback.onOfferSelected(offer);
				}
			}
		}
		return true;
	}
	/**
	 * 花费用户<b>积分</b>
	 * 
	 * @param listenerList 回调句柄
	 * @param context 应用程序上下文
	 * @param value 要花费的积分，须大于0
	 */
	public static boolean spendPoints(ParameterListener listenerList, Context context, int value)
	{
		// Returns true only when a change request was made. A value of 0 or less is logged and
		// returns false. Outside test mode, fetchUserScore starts a refresh on its own thread and
		// reads the stored balance at that moment.
		boolean flag = false;
		pointsCallback = listenerList;
		if (AppUtils.isReady(context))
		{
			if (value <= 0)
			{
				AppUtils.logError("the parameter \"score\" should Greater than 0 in AdManager.spendPoints(Context context , int score) method !");
			}
			else if (fetchUserScore(context) >= value)
			{
				// A spend is a negative change with opcode 2. Example: a balance of 50 and a value
				// of 20 become changeScore(-20, 2, ...).
				flag = OffersManager.changeScore(context, -value, 2, new Offer(),pointsCallback, null);
			}
			else
			{
				if (null != pointsCallback)
				{
					// When the balance is below value, no request is made; the listener gets
					// "501005" and the method returns false.
					pointsCallback.setValue("501005");
				}
			}
		}
		else
		{
			// When the app is not ready, nothing is changed and the method returns false.
			AppUtils.reportNotReady(context);
		}
		return flag;
	}

	/**
	 * 构造积分请求数据
	 */
	@SuppressWarnings("boxing")
	static byte[] buildScoreRequest(Context context, String ad_id, String app_id, int status, int opcode, String device_info, String order)
	{
		// testflag becomes 1 in test mode. It is sent as "p" and is also part of the token digest.
		int testflag = 0;
		if (AppUtils.isTestMode(context))
		{
			testflag = 1;
		}
		String last_loc = LocationCache.getLocation(context);
		String lat_lng = "";
		String full_city = "";
		if (!"".equals(last_loc))
		{
			String[] full_city_lat_lng = last_loc.split("#");
			if (full_city_lat_lng.length > 1)
			{
				full_city = full_city_lat_lng[0];
				// Unlike buildRequestParams, the full "lat,lng" text is kept here, then
				// URL-encoded.
				lat_lng = full_city_lat_lng[1];
			}
			else
			{
				full_city = last_loc;
			}
			try
			{
				lat_lng = URLEncoder.encode(lat_lng, "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				// 忽略编码异常
			}
		}
		String phone_model = Build.MODEL;
		phone_model = phone_model == null ? "" : phone_model;
		String device_id = AppUtils.getDeviceId(context);
		// Uses the same "000000" replacement as buildRequestParams, so secure_key matches that
		// method for the same device.
		if ("000000000000000".equals(device_id) || "sdk".equalsIgnoreCase(phone_model))
		{
			device_id = "000000";
		}
		String subscriber_id = AppUtils.getSubscriberId(context);
		String ver_rel = AppUtils.getReleaseVersion();
		String device_brand = AppUtils.getDeviceBrand();
		String mac_imsi = AppUtils.getMacImsi(context);
		String op_name = AppUtils.getOperatorName(context);
		String publisher_id = AppUtils.getPublisherId(context);
		String application_package = context.getPackageName();
		String secure_key = publisher_id + device_id + application_package;
		secure_key = Md5Util.md5(secure_key);
		StringBuffer tag_buffer = new StringBuffer();
		// The token is an MD5 digest of a fixed prefix followed by these fields in this exact
		// order. Reordering, adding or removing a field changes the token. StringBuffer appends a
		// null value as the text "null".
		tag_buffer.append("wc").append("@#*!").append(publisher_id).append(app_id).append(status).append(device_id).append(subscriber_id).append(phone_model).append(ver_rel).append(sdkType).append(device_brand)
				.append(full_city).append(mac_imsi).append(op_name).append(device_info).append(testflag).append(secure_key).append("7.13.02.04");
		String token = Md5Util.md5(tag_buffer.toString());
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("a", device_id);
		paramMap.put("b", subscriber_id);
		paramMap.put("c", phone_model);
		paramMap.put("d", ver_rel);
		paramMap.put("e", sdkType + "");
		paramMap.put("f", lat_lng);
		paramMap.put("g", full_city);
		paramMap.put("h", mac_imsi);
		paramMap.put("i", op_name);
		paramMap.put("j", device_brand);
		paramMap.put("k", ad_id);
		paramMap.put("l", publisher_id);
		paramMap.put("m", app_id);
		paramMap.put("n", status + "");
		paramMap.put("o", device_info == null ? "" : device_info);
		paramMap.put("p", testflag + "");
		paramMap.put("q", secure_key);
		paramMap.put("r", "7.13.02.04");
		paramMap.put("s", opcode + "");
		paramMap.put("t", token);
		paramMap.put("u", AppUtils.clientType + "");
		paramMap.put("w", 0 + "");
		paramMap.put("x", order);
		paramMap.put("y", "3.0.1");
		paramMap.put("z", AppUtils.getClientId(context));
        paramMap.put("aa", extraData);
        paramMap.put("ab", AppUtils.getDeviceTag(context));
        paramMap.put("ac", AppUtils.getSystemTag(context));
        paramMap.put("ad", AppUtils.getAppTag(context));
        paramMap.put("uu", AppUtils.getUniqueId(context));
		String urlParams = QueryEncoder.encode(paramMap);
		paramMap.clear();
		// Returns the encrypted bytes directly, instead of the String that the other query
		// builders return.
		byte[] data = DesCipher.encryptToBytes(urlParams, primaryKey);
		return data;

	}

	/**
	 * Keys the request by the app key rather than the publisher id. Its token is an MD5 of app
	 * key, device id, subscriber id, version text and ad id, with no prefix. status and
	 * package_name are sent as given.
	 */
	static byte[] buildTaskRequest(Context context, String ad_id, String status, String package_name)
	{
		String app_key = AppUtils.getAppKey(context);
		String phone_model = Build.MODEL;
		String device_id = AppUtils.getDeviceId(context);
		if ("000000000000000".equals(device_id) || "sdk".equalsIgnoreCase(phone_model))
		{
			device_id = "000000";
		}
		String subscriber_id = AppUtils.getSubscriberId(context);
		phone_model = phone_model.length() > 0 ? phone_model : "";
		String ver_rel = AppUtils.getReleaseVersion();
		String device_brand = AppUtils.getDeviceBrand();
		String last_loc = LocationCache.getLocation(context);
		String lat_lng = "";
		String full_city = "";
		if (!"".equals(last_loc))
		{
			String[] full_city_lat_lng = last_loc.split("#");
			if (full_city_lat_lng.length > 1)
			{
				full_city = full_city_lat_lng[0];
				lat_lng = full_city_lat_lng[1];
			}
			else
			{
				full_city = last_loc;
			}
			try
			{
				lat_lng = URLEncoder.encode(lat_lng, "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				// 忽略编码异常
			}
		}
		String mac_imsi = AppUtils.getMacImsi(context);
		String op_name = AppUtils.getOperatorName(context);
		StringBuffer tag_buffer = new StringBuffer();
		tag_buffer.append(app_key).append(device_id).append(subscriber_id).append("7.13.02.04").append(ad_id);
		String token = Md5Util.md5(tag_buffer.toString());
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("a", app_key);
		paramMap.put("b", device_id);
		paramMap.put("c", subscriber_id);
		paramMap.put("d", phone_model);
		paramMap.put("e", ver_rel);
		paramMap.put("f", sdkType + "");
		paramMap.put("g", device_brand);
		paramMap.put("h", full_city);
		paramMap.put("i", mac_imsi);
		paramMap.put("j", op_name);
		paramMap.put("k", "7.13.02.04");
		paramMap.put("l", ad_id);
		paramMap.put("m", lat_lng);
		paramMap.put("p", token);
		paramMap.put("s", "3.0.1");
		paramMap.put("t", status);
		paramMap.put("u", package_name);
		paramMap.put("uu", AppUtils.getUniqueId(context));
		String urlParams = QueryEncoder.encode(paramMap);
		paramMap.clear();
		byte[] data = DesCipher.encryptToBytes(urlParams, primaryKey);
		return data;

	}

	/**
	 * Builds the award request for an order. Its token is an MD5 of the fixed prefix followed by
	 * publisher id, order, ad id, device id, subscriber id, version text and bid. The ad id is
	 * sent under "v".
	 */
	static byte[] buildAwardRequest(Context context, String order, String ad_id, String bid, String award_info)
	{
		String publisher_id = AppUtils.getPublisherId(context);
		String phone_model = Build.MODEL;
		String device_id = AppUtils.getDeviceId(context);
		if ("000000000000000".equals(device_id) || "sdk".equalsIgnoreCase(phone_model))
		{
			device_id = "000000";
		}
		String subscriber_id = AppUtils.getSubscriberId(context);
		phone_model = phone_model.length() > 0 ? phone_model : "";
		String ver_rel = AppUtils.getReleaseVersion();
		String device_brand = AppUtils.getDeviceBrand();
		String full_city_lat_lng = LocationCache.getLocation(context);
		String lat_lng = "";
		String full_city = "";
		if (!"".equals(full_city_lat_lng))
		{
			String[] full_city_lat_lngs = full_city_lat_lng.split("#");
			if (full_city_lat_lngs.length > 1)
			{
				full_city = full_city_lat_lngs[0];
				lat_lng = full_city_lat_lngs[1];
			}
			else
			{
				full_city = full_city_lat_lng;
			}
			try
			{
				lat_lng = URLEncoder.encode(lat_lng, "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				// 忽略编码异常
			}
		}
		String mac_imsi = AppUtils.getMacImsi(context);
		String op_name = AppUtils.getOperatorName(context);
		StringBuffer tag_buffer = new StringBuffer();
		tag_buffer.append(publisher_id).append(order).append(ad_id).append(device_id).append(subscriber_id).append("7.13.02.04").append(bid);
		// The prefix is added in front of the buffer text, so the digest covers the prefix first
		// and then the buffered fields.
		String token = Md5Util.md5("wc" + "@#*!" + tag_buffer.toString());
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("a", device_id);
		paramMap.put("b", subscriber_id);
		paramMap.put("c", phone_model);
		paramMap.put("d", ver_rel);
		paramMap.put("e", sdkType + "");
		paramMap.put("f", lat_lng);
		paramMap.put("g", full_city);
		paramMap.put("h", mac_imsi);
		paramMap.put("i", op_name);
		paramMap.put("j", publisher_id);
		paramMap.put("k", order);
		paramMap.put("l", device_brand);
		paramMap.put("m", bid);
		paramMap.put("p", "7.13.02.04");
		paramMap.put("q", award_info);
		paramMap.put("r", token);
		paramMap.put("s", AppUtils.clientType + "");
		paramMap.put("v", ad_id);
		paramMap.put("w", "3.0.1");
		paramMap.put("x", AppUtils.getClientId(context));
        paramMap.put("y", extraData);
        paramMap.put("z", AppUtils.getDeviceTag(context));
        paramMap.put("aa", AppUtils.getSystemTag(context));
        paramMap.put("ab", AppUtils.getAppTag(context));
		paramMap.put("uu", AppUtils.getUniqueId(context));
		String urlParams = QueryEncoder.encode(paramMap);
		paramMap.clear();
		byte[] data = DesCipher.encryptToBytes(urlParams, primaryKey);
		return data;

	}

	/**
	 * Builds the encrypted score-change query with the score under "g". The device id is not
	 * replaced, and the key is primaryKey in every mode. It throws IllegalStateException when no
	 * publisher id is set.
	 */
	static String buildScoreChange(Context context, int score, String params)
	{
		String publisher_id = AppUtils.getPublisherId(context);
		if (publisher_id == null)
		{
			throw new IllegalStateException("Publisher ID is not set!  To serve ads you must set your publisher ID assigned from www.adnetwork.example.  Either add it to AndroidManifest.xml under the <application> tag or call AdManager.setPublisherId().");
		}
		HashMap<String, String> queryMap = new HashMap<String, String>();
		queryMap.put("a", publisher_id);
		queryMap.put("b", AppUtils.getDeviceId(context));
		queryMap.put("c", AppUtils.getSubscriberId(context));
		queryMap.put("d", "0");
		queryMap.put("e", "7.13.02.04");
		queryMap.put("f", context.getPackageName());
		queryMap.put("g", score + "");
		queryMap.put("h", "3.0.1");
		queryMap.put("i", AppUtils.getClientId(context));
		queryMap.put("m", extraData);
		queryMap.put("j", params);
		queryMap.put("k", AppUtils.getDeviceTag(context));
		queryMap.put("l", AppUtils.getSystemTag(context));
		queryMap.put("n", AppUtils.getAppTag(context));
		queryMap.put("uu", AppUtils.getUniqueId(context));
		String query = QueryEncoder.encode(queryMap);
		queryMap.clear();
		query = DesCipher.encrypt(query, primaryKey);
		return query;
	}

	/**
	 * Same shape as buildScoreChange, but the caller's time value goes under "d", where the other
	 * two query builders send "0". It carries no score.
	 */
	static String buildScoreQuery(Context context, String time)
	{
		String publisher_id = AppUtils.getPublisherId(context);
		if (publisher_id == null)
		{
			throw new IllegalStateException("Publisher ID is not set!  To serve ads you must set your publisher ID assigned from www.adnetwork.example.  Either add it to AndroidManifest.xml under the <application> tag or call AdManager.setPublisherId().");
		}
		HashMap<String, String> queryMap = new HashMap<String, String>();
		queryMap.put("a", publisher_id);
		queryMap.put("b", AppUtils.getDeviceId(context));
		queryMap.put("c", AppUtils.getSubscriberId(context));
		queryMap.put("d", time);
		queryMap.put("e", "7.13.02.04");
		queryMap.put("f", context.getPackageName());
		queryMap.put("h", "3.0.1");
		queryMap.put("i", AppUtils.getClientId(context));
		queryMap.put("j", AppUtils.getDeviceTag(context));
		queryMap.put("k", AppUtils.getSystemTag(context));
		queryMap.put("l", AppUtils.getAppTag(context));
		queryMap.put("uu", AppUtils.getUniqueId(context));
		String query = QueryEncoder.encode(queryMap);
		queryMap.clear();
		query = DesCipher.encrypt(query, primaryKey);
		return query;
	}

	/**
	 * 获取用户当前可用的广告<b>积分单位</b>名称。
	 */
	static String getScoreUnit(Context context)
	{
		// A missing or empty stored unit falls back to the default name.
		String unit = AppUtils.getPreference(context, "AdScore", "unit");
		if (null == unit || "".equals(unit))
		{
			unit = "积分";
		}
		return unit;
	}

	/**
	 * 查询用户积分
	 * 
	 */
	public static int getScore(Context context)
	{
		// Outside test mode, each call also starts a background refresh through fetchUserScore.
		return fetchUserScore(context);
	}

	/**
	 * 构造终端信息请求数据
	 */
	protected static byte[] buildInitRequest(Context context)
	{
		// Builds the device-information request. It has no token and no secure key; "l" carries
		// the priority of OfferType.OFFER.
		String full_city_lat_lng = LocationCache.getLocation(context);
		String lat_lng = "";
		String full_city = "";
		if (!"".equals(full_city_lat_lng))
		{
			String[] full_city_lat_lngs = full_city_lat_lng.split("#");
			if (full_city_lat_lngs.length > 1)
			{
				full_city = full_city_lat_lngs[0];
				lat_lng = full_city_lat_lngs[1];
			}
			else
			{
				full_city = full_city_lat_lng;
			}
			try
			{
				lat_lng = URLEncoder.encode(lat_lng, "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				// 忽略编码异常
			}
		}
		String phone_model = Build.MODEL;
		String device_id = AppUtils.getDeviceId(context);
		if ("000000000000000".equals(device_id) || "sdk".equalsIgnoreCase(phone_model))
		{
			device_id = "000000";
		}
		String mac_imsi = AppUtils.getMacImsi(context);
		String op_name = AppUtils.getOperatorName(context);
		String subscriber_id = AppUtils.getSubscriberId(context);
		String ver_rel = AppUtils.getReleaseVersion();
		String publisher_id = AppUtils.getPublisherId(context);
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("a", device_id);
		paramMap.put("b", subscriber_id);
		paramMap.put("c", phone_model);
		paramMap.put("d", ver_rel);
		paramMap.put("e", sdkType + "");
		paramMap.put("f", lat_lng);
		paramMap.put("g", full_city);
		paramMap.put("h", mac_imsi);
		paramMap.put("i", op_name);
		paramMap.put("j", context.getPackageName());
		paramMap.put("k", publisher_id);
		paramMap.put("l", OfferType.OFFER.getPriority() + "");
		paramMap.put("m", "7.13.02.04");
		paramMap.put("n", AppUtils.clientType + "");
		paramMap.put("o", "3.0.1");
		paramMap.put("p", AppUtils.getClientId(context));
        paramMap.put("q", AppUtils.getDeviceTag(context));
        paramMap.put("r", AppUtils.getSystemTag(context));
        paramMap.put("s", AppUtils.getAppTag(context));
		paramMap.put("uu", AppUtils.getUniqueId(context));
		String urlParams = QueryEncoder.encode(paramMap);
		paramMap.clear();
		byte[] data = DesCipher.encryptToBytes(urlParams, primaryKey);
		return data;
	}

	/**
	 * Encrypts just three fields: "0", "1" and the client id.
	 */
	static String buildSessionToken(Context context)
	{
		HashMap<String, String> queryMap = new HashMap<String, String>();
		queryMap.put("a", "0");
		queryMap.put("b", 1 + "");
		queryMap.put("c", AppUtils.getClientId(context));
		String query = QueryEncoder.encode(queryMap);
		queryMap.clear();
		query = DesCipher.encrypt(query, primaryKey);
		return query;
	}
	/**
	 * In test mode, returns the locally kept "testscore". Otherwise it starts a refresh and
	 * returns the stored "score", then resets "testscore" to "0", so a later test session starts
	 * from zero. A null or empty value counts as 0, and a negative value is clamped to 0.
	 * Examples: "" gives 0, "-5" gives 0, "42" gives 42. Non-numeric text makes parseInt throw.
	 */
	private static int fetchUserScore(Context context)
	{
		String points = "";
		if (AppUtils.isTestMode(context))
		{
			points = AppUtils.getPreference(context, "AdScore", "testscore");
		}
		else
		{
			changeScore(context, 0, 1, new Offer(), null, null);
			points = AppUtils.getPreference(context, "AdScore", "score");
			AppUtils.putPreference(context, "AdScore", "testscore", "0");
		}
		System.out.println("getUserAdScore: " + points);
		if (points == null || "".equals(points))
		{
			points = "0";
		}
		int p = Integer.parseInt(points);
		if (p < 0)
		{
			p = 0;
		}
		return p;
	}
}
