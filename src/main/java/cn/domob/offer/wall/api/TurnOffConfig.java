package cn.domob.offer.wall.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class TurnOffConfig {

	private JSONArray turnoffs;
	private final String key = "turnoff";

	/**
	 * Malformed or null JSON leaves an empty list instead of throwing.
	 */
	public TurnOffConfig(String jsonString) {
		turnoffs = new JSONArray();

		try {
			JSONObject json = new JSONObject(new JSONTokener(jsonString));
			JSONArray parsed = json.optJSONArray(key);
			// keep the empty list when the key is missing
			if (parsed != null) {
				turnoffs = parsed;
			}
		} catch (JSONException jex) {
			// keep the empty list
		} catch (Exception e) {
			// keep the empty list
		}
	}

	/**
	 * Entries that getString rejects are skipped, so the result may be shorter than the array.
	 */
	private static ArrayList parseList(JSONArray arr) {
		ArrayList resList = new ArrayList();
		for (int i = 0; i < arr.length(); i++) {
			try {
				resList.add(arr.getString(i));
			} catch (JSONException e) {
				// skip entries that are not strings
			}
		}
		return resList;
	}

	/**
	 * A new list is built on every call, so callers may change it freely.
	 */
	public ArrayList getTurnoffs() {
		return parseList(turnoffs);
	}
}
