/*
 * Decrypts Base64 text with AES in CBC mode with PKCS5 padding, returning null when any step
 * fails.
 */
package com.solretix.android.offers.util;

import com.solretix.android.offers.Base64Coder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CipherUtil {
	private static final CipherUtil instance = new CipherUtil();

	private CipherUtil() {
	}

	public static CipherUtil getInstance() {
		return instance;
	}

	public static String decrypt(String source, String password) {
		String result = null;
		try {
			// The key is the ASCII bytes of the password, so AES needs it to be 16, 24 or 32
			// characters long.
			byte[] data = password.getBytes("ASCII");
			SecretKeySpec secretKey = new SecretKeySpec(data, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec("".getBytes()));
			byte[] result2 = cipher.doFinal(Base64Coder.decode(source));
			// Decoded with the platform default charset.
			result = new String(result2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
