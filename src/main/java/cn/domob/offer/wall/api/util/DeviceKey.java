/*
 * Hashes the Android id with SHA-1 and returns it as 40 lowercase hex characters. A missing id is
 * hashed as empty text, and any failure gives "" instead.
 */
package cn.domob.offer.wall.api.util;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

/**
 * The odin1 device key the wall requests carry: the SHA-1 of the Android id, in hex.
 */
public final class DeviceKey {
	private DeviceKey() {
	}

	public static String getOdin1(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest((id == null ? "" : id).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask turns each signed byte into 0–255, so -1 prints as "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
