/*
 * Turns server JSON strings into fields, offer lists and small result objects. Most methods catch
 * JSONException and return null, a default or a partly filled result. parseOfferList walks a JSON
 * array of offers and reads each element's single-letter keys through extractField. It keeps only
 * those offers whose package isn't found in the installed-package string from AppUtils.
 */
package com.solretix.android.offers;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solretix.android.offers.util.StringUtil;

final class JsonParser {

	/**
	 * Returns null for empty input, bad JSON or a missing key. It also returns null when the value
	 * is the literal string "error", after printing the whole JSON.
	 */
	public static String extractField(String strJson, String tagName) {
		if (strJson == null || strJson.length() == 0) { return null; }
		String value = null;
		try {
			value = new JSONObject(strJson.toString()).getString(tagName);
			if ("error".equals(value)) {
				System.out.println(strJson.toString());
				return null;
			}
		} catch (JSONException e) {
			// could not parse field
		}
		return value;
	}

	/**
	 * Each array element is fetched as a string and parsed again by extractField for every field
	 * read.
	 */
	public static ArrayList parseOfferList(String strJson, String tagName, Context context) {
		ArrayList list = new ArrayList();
		JSONObject json = parseJsonObject(strJson);

		String packages = AppUtils.getInstalledPackages(context);
		try {
			JSONArray jsonArray = json.getJSONArray(tagName);
			final int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				Offer offer = new Offer();
				// Elements whose b field is "2" are left out of the list.
				if ("2".equals(extractField(jsonArray.getString(i), "b"))) {
					continue;
				}

				offer.setSource(extractField(jsonArray.getString(i), "a"));
				offer.setName(extractField(jsonArray.getString(i), "c"));
				offer.setRewardType2(extractField(jsonArray.getString(i), "d"));
				offer.setIconUrl(extractField(jsonArray.getString(i), "e"));
				offer.setRewardType(extractField(jsonArray.getString(i), "h"));
				offer.setAppId(extractField(jsonArray.getString(i), "i"));
				offer.setSize(extractField(jsonArray.getString(i), "j"));
				offer.setCategory(extractField(jsonArray.getString(i), "l"));
				offer.setPackageName(extractField(jsonArray.getString(i), "m"));
				offer.setDownloadUrl(extractField(jsonArray.getString(i), "n"));
				// A failure here stops the remaining fields from being set but still keeps the
				// offer. For example, a missing s makes extractField return null and
				// Integer.parseInt throw, so logoUrl stays unset.
				try {
					offer.setAppVersion(extractField(jsonArray.getString(i), "o"));
					offer.setReward(extractField(jsonArray.getString(i), "p"));
					offer.setTrackUrl(extractField(jsonArray.getString(i), "q"));
					offer.setRewardAmount(extractField(jsonArray.getString(i), "r"));
					offer.setRank(Integer.parseInt(extractField(jsonArray.getString(i), "s")));
					offer.setLogoUrl(extractField(jsonArray.getString(i), "t"));
				} catch (Exception e) {
				}
				// Offers without a package name are always kept. The installed test is a substring
				// search of the packages string.
				if (!StringUtil.isEmpty(offer.getPackageName())) {
					// 未安装的才会添加到offer墙
					if (packages.indexOf(offer.getPackageName()) == -1) {
						list.add(offer);
					}
				} else {
					list.add(offer);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Fills a six-element array from keys a to f. On a JSON error the slots not yet filled stay
	 * null; null is returned only for empty input.
	 */
	public static String[] parseSixFields(String jsonString) {
		if (jsonString == null || jsonString.length() == 0) { return null; }
		String[] invitee = new String[6];
		try {
			JSONObject json = new JSONObject(jsonString.toString());
			invitee[0] = json.getString("a");
			invitee[1] = json.getString("b");
			invitee[2] = json.getString("c");
			invitee[3] = json.getString("d");
			invitee[4] = json.getString("e");
			invitee[5] = json.getString("f");
		} catch (JSONException e) {
		}
		return invitee;
	}

	/**
	 * Returns null on empty input or when tagName is missing; only the point field of the result
	 * is filled.
	 */
	public static LocationResult parseLocation(String strJson, String tagName) {
		if (strJson == null || strJson.length() == 0) { return null; }
		LocationResult value = new LocationResult();
		try {
			JSONObject json = new JSONObject(strJson.toString());
			value.setPoint(json.getString(tagName));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return value;
	}

	private static JSONObject parseJsonObject(String strJson) {
		if (strJson == null || strJson.length() == 0) return null;
		try {
			return new JSONObject(strJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns "0" for empty input, bad JSON or a missing key, and otherwise the key's string
	 * value.
	 */
	public static String getFieldOrDefault(String strJson, String tagName) {
		String value = "0";
		if (strJson == null || strJson.length() == 0) { return value; }
		try {
			JSONObject json = new JSONObject(strJson.toString());
			value = json.getString(tagName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
}
