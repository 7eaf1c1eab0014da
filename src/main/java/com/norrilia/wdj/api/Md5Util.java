/*
 * Computes the MD5 digest of a string's bytes (platform default charset) and renders it as hex
 * text using a caller-supplied 16-character alphabet; any failure is printed and yields null.
 */
package com.norrilia.wdj.api;

import java.security.MessageDigest;

public final class Md5Util {
	public static final String md5Hex(String target, char[] HEX_DIGITS) {
		String result = null;
		try {

			byte[] data = target.getBytes();

			MessageDigest alga = MessageDigest.getInstance("MD5");

			alga.update(data);
			byte[] bt = alga.digest();
			int j = bt.length;

			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = bt[i];
				// The high nibble is taken with >>> before & 0xf, so a sign-extended negative byte
				// still gives an index 0–15; e.g. 0xAB gives indexes 10 then 11.
				str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
				str[k++] = HEX_DIGITS[byte0 & 0xf];
			}

			result = new String(str);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
}
