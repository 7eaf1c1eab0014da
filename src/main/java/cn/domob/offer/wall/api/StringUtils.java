/*
 * Provides static helpers: an emptiness test, DES encryption and decryption through Base64 text,
 * form query building, and intent creation for links. The two DES helpers share one cipher setup,
 * so text that desEncode seals with a key opens with desDecode under the same key.
 */
package cn.domob.offer.wall.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

final class StringUtils {

	private StringUtils() {
	}

	static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** DES (ECB, PKCS5 padding) under the first eight bytes of the key, as Base64 text. */
	static String desEncode(String key, String plain) {
		try {
			byte[] data = des(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes("UTF-8"));
			return new String(Base64.encodeBase64(data), "UTF-8");
		} catch (Exception e) {
			// Any failure, including a key shorter than eight bytes, returns null rather than
			// throwing.
			return null;
		}
	}

	/**
	 * Unlike desEncode, this method lets failures propagate to the caller.
	 */
	static String desDecode(String key, String cipher) throws Exception {
		byte[] data = des(Cipher.DECRYPT_MODE, key).doFinal(Base64.decodeBase64(cipher));
		return new String(data, "UTF-8");
	}

	private static Cipher des(int mode, String key) throws Exception {
		DESKeySpec spec = new DESKeySpec(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec));
		return cipher;
	}

	static String toQueryString(Map params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				// An entry with a null value is dropped entirely, key included.
				if (entry.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Both key and value are URL-encoded, so a space becomes "+"; for example, {a: "x
				// y"} gives a=x+y. Pairs follow the map's iteration order.
				sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		} catch (Exception e) {
			// An encoding failure discards the partial string and returns null.
			return null;
		}
		return sb.toString();
	}

	/** An intent for the uri: an intent: URI is parsed as such, any other opens as a view. */
	static Intent createIntent(Context context, Uri uri) throws Exception {
		Intent intent;
		if ("intent".equals(uri.getScheme())) {
			intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
		} else {
			intent = new Intent(Intent.ACTION_VIEW, uri);
		}
		if (!(context instanceof android.app.Activity)) {
			// Starting an activity from a context that is not an activity requires a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}
}
