/*
 * Encrypts and decrypts UTF-8 text with DES in CBC mode with PKCS5 padding and the fixed iv, under
 * a key that padKey cuts or pads to 8 characters. encrypt returns Base64 text and encryptToBytes
 * returns raw ciphertext. decryptBase64 and decrypt take those same two forms, so each pair must
 * be used together. On failure the string methods give "" and encryptToBytes gives null.
 */
package com.solretix.android.offers;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.solretix.android.offers.util.StringUtil;

final class DesCipher {

	/**
	 * Every method uses this same iv, so equal text under an equal key always gives equal
	 * ciphertext, and any method can decrypt another's output.
	 */
	private static byte[] iv = { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08 };

	// Cuts the key to 8 characters or pads it with '*' up to 8 characters
	private static String padKey(String key) {
		String k = null;
		// When StringUtil.isNotEmpty rejects the key, null is returned. Otherwise "abc" becomes
		// "abc*****" and "abcdefghij" becomes "abcdefgh".
		if (StringUtil.isNotEmpty(key)) {
			int solreTixDesKeyLength = key.length();
			if (solreTixDesKeyLength > 8) {
				k = key.substring(0, 8);
			} else {
				int b = 8 - solreTixDesKeyLength;
				StringBuilder sb = new StringBuilder(key);
				for (int i = 0; i < b; i++) {
					sb.append("*");
				}
				k = sb.toString();
			}
		}
		return k;
	}

	public static String encrypt(String content, String key) {
		String encryptStr = "";
		// The key is checked before padding here, so a rejected key returns "" without reaching
		// getBytes.
		if (StringUtil.isNotEmpty(key)) {
			key = padKey(key);
			IvParameterSpec zeroIv = new IvParameterSpec(iv);
			SecretKeySpec skey = new SecretKeySpec(key.getBytes(), "DES");
			try {
				Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, skey, zeroIv);
				byte[] encryptedData = cipher.doFinal(content.getBytes("utf-8"));

				encryptStr = Base64Coder.encode(encryptedData);
			} catch (Exception ex) {
			}
		}
		return encryptStr;
	}

	public static String decrypt(byte[] contentBytes, String key) {
		// decrypt does not check the key. A null from padKey makes keyString.getBytes() throw
		// inside the try, which returns "".
		String keyString = padKey(key);
		try {
			IvParameterSpec zeroIv = new IvParameterSpec(iv);
			SecretKeySpec skey = new SecretKeySpec(keyString.getBytes(), "DES");

			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, skey, zeroIv);
			byte[] decryptedData = cipher.doFinal(contentBytes);
			String original = new String(decryptedData, "utf-8");

			return original;
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}
	
	public static String decryptBase64(String content, String key) {
		String keyString = padKey(key);
		// The decode runs outside the try, so malformed Base64 throws Base64Coder's
		// RuntimeException to the caller instead of returning "".
		byte[] contentBytes = Base64Coder.decode(content);
		
		String original = "";

		try {
			IvParameterSpec zeroIv = new IvParameterSpec(iv);
			SecretKeySpec skey = new SecretKeySpec(keyString.getBytes(), "DES");
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, skey, zeroIv);
			byte[] decryptedData = cipher.doFinal(contentBytes);
			original = new String(decryptedData, "utf-8");
		} catch (Exception ex) {
		}
		return original;
	}
	
	public static byte[] encryptToBytes(String content, String info) {
		byte[] contentBytes = null;
		// Here the key is padded first and the padded result is checked, so a rejected key returns
		// null.
		String key = padKey(info);
		if (StringUtil.isNotEmpty(key)) {
			IvParameterSpec zeroIv = new IvParameterSpec(iv);
			SecretKeySpec skey = new SecretKeySpec(key.getBytes(), "DES");
			try {
				Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, skey, zeroIv);
				contentBytes = cipher.doFinal(content.getBytes("utf-8"));
			} catch (Exception ex) {
				ex.printStackTrace();
				contentBytes = null;
			}
		}
		return contentBytes;
	}
}
