/*
 * Streams a file through MessageDigest in 8 KB blocks and hex-encodes the digest. Any failure,
 * such as a missing file, yields null rather than an exception.
 */
package com.welrerio.ge.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件的 md5
 */
public final class Md5Util {

	private Md5Util() {
	}

	/** @return 文件内容的 md5（小写十六进制），读不了时为 null */
	public static String fileMd5(String filePath) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(filePath);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				digest.update(buffer, 0, n);
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				// Masking with 0xff maps a negative byte into 0..255, so byte -1 prints as ff and
				// never as a sign-extended value.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
