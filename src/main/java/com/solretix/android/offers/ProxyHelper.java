/*
 * Decides whether the active mobile APN needs a gateway proxy and, if so, rewrites a URL to go
 * through it. getProxyHosts returns null for no network, Wi-Fi, any other APN or any error.
 * Otherwise it returns a pair: the proxied URL and the original host.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class ProxyHelper {

	public static String[] getProxyHosts(Context context, String url) {

		NetworkInfo ni = null;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			ni = cm.getActiveNetworkInfo();
		} catch (Exception e) {
			ni = null;
		}
		if (ni == null) { return null; }

		String[] hosts;
		try {
			// Any exception in this block, such as missing extra info, yields null, so callers
			// connect directly.
			if ("wifi".equals(ni.getTypeName().toLowerCase())) { return null; }
			String apnName = ni.getExtraInfo().toLowerCase();
			if ("cmwap".equalsIgnoreCase(apnName) || "uniwap".equalsIgnoreCase(apnName)) {
				hosts = rewriteProxy(url, "10.0.0.172:80");
			} else if ("ctwap".equalsIgnoreCase(apnName)) {
				hosts = rewriteProxy(url, "10.0.0.200:80");
			} else {
				hosts = null;
			}
		} catch (Exception e) {
			hosts = null;
		}
		return hosts;
	}

	private static String[] rewriteProxy(String url, String proxyUrl) {

		int pathIndex = url.indexOf("//") + 2;
		int hostEnd = url.indexOf('/', pathIndex);
		if (hostEnd == -1) { return null; }
		return new String[] { url.substring(0, pathIndex) + proxyUrl + url.substring(hostEnd), url.substring(pathIndex, hostEnd) };
	}
}
