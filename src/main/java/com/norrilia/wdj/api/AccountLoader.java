/*
 * Gathers facts from the Android connectivity, telephony and Wi-Fi services, and reads the stored
 * account through UserDao. The telephony and Wi-Fi getters catch every exception and return null
 * instead, so callers must accept null for any of them. checkImei compares the first line of a
 * file on external storage with the current device id. The methods share no state beyond the
 * context, so they can be called in any order.
 */
package com.norrilia.wdj.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.norrilia.wdj.model.UserDao;
import com.norrilia.wdj.model.UserInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

/**
 * The device facts the requests carry (device id, phone number, Wi-Fi MAC, address) and the
 * locally stored account.
 */
public final class AccountLoader {
	/** Where the login screen records the device id on its first run (/sdcard/zyxx/ranli/xx.txt). */
	private static final String idFile = "zyxx/ranli/xx.txt";

	private Context context;

	public AccountLoader(Context context) {
		this.context = context;
	}

	public final boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as no network rather than throwing.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** False when the device id differs from the one recorded on the first run. */
	public final boolean checkImei() {
		File file = new File(Environment.getExternalStorageDirectory(), idFile);
		// With no recorded file, or one that cannot be read, the check passes.
		if (!file.exists()) {
			return true;
		}
		String stored = "";
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line = reader.readLine();
			reader.close();
			// Only the first line counts, with surrounding spaces trimmed; an empty file reads as
			// "".
			stored = line == null ? "" : line.trim();
		} catch (Exception e) {
			return true;
		}
		String id = getDeviceId();
		// An empty record always passes. A null device id compares as "", so it fails against any
		// non-empty record.
		return stored.length() == 0 || stored.equals(id == null ? "" : id);
	}

	public final boolean isLoggedIn() {
		return getCurrentUser() != null;
	}

	public final UserInfo getCurrentUser() {
		List<UserInfo> users = new UserDao(context).queryUsers();
		// The first row of the user table is taken as the current account; an empty table means
		// nobody is logged in.
		return users.size() > 0 ? users.get(0) : null;
	}

	public final String getDeviceId() {
		try {
			return telephony().getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	public final String getPhone() {
		try {
			return telephony().getLine1Number();
		} catch (Exception e) {
			return null;
		}
	}

	/** The SIM's subscriber id; may be null. */
	public final String getSubscriberId() {
		try {
			return telephony().getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}

	/** The SIM operator's name; may be null. */
	public final String getSimOperatorName() {
		try {
			return telephony().getSimOperatorName();
		} catch (Exception e) {
			return null;
		}
	}

	/** The Wi-Fi MAC address. */
	public final String getMacAddress() {
		WifiInfo info = wifi();
		return info == null ? null : info.getMacAddress();
	}

	/** The device's Wi-Fi IP address, dotted. */
	public final String getIpAddress() {
		WifiInfo info = wifi();
		if (info == null) {
			return null;
		}
		int ip = info.getIpAddress();
		// The int holds the address low byte first, so 0x0100A8C0 gives 192.168.0.1. The shift
		// keeps the sign, but & 0xff limits each octet to 0–255.
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "."
				+ (ip >> 24 & 0xff);
	}

	private TelephonyManager telephony() {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private WifiInfo wifi() {
		try {
			// Any failure here, including a null manager, yields null, and the callers then return
			// null too.
			WifiManager manager = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			return manager.getConnectionInfo();
		} catch (Exception e) {
			return null;
		}
	}
}
