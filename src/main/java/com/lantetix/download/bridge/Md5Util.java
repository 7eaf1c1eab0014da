/*
 * Gives the page a JavascriptInterface check for installed packages, plus a static MD5 helper that
 * produces lowercase hex.
 */
package com.lantetix.download.bridge;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
	private Context context;

	public Md5Util() {

	}

	public Md5Util(Context context) {
		this.context = context;
	}

	/** window.WebViewJs.isInstalled(packageName) of the page: whether to offer "open" rather than "download". */
	@JavascriptInterface
	public boolean isInstalled(String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed, and
			// that exception becomes false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Hex-encodes the digest two nibbles per byte, high nibble first, giving 32 lowercase
	 * characters; a byte 0x0a becomes "0a". The string's bytes use the platform default charset,
	 * and the result is null if MD5 is unavailable.
	 */
	public static String md5(String value) {
		MessageDigest md;
		String md5String = null;
		try {
			md = MessageDigest.getInstance("MD5");
			md.update(value.getBytes());

			String renStr = "";
			for (byte b : md.digest()) {
				renStr += Integer.toHexString(b >> 4 & 0xf);
				renStr += Integer.toHexString(b & 0xf);
			}

			md5String = renStr;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5String;
	}
}
