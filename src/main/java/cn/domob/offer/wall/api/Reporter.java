/*
 * Holds the latest cell text and starts the lookups that fill it and the device coordinate. Cell
 * info arrives from a worker thread through the synchronized reportCellInfo, while a location
 * reading goes straight to DeviceInfo.
 */
package cn.domob.offer.wall.api;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Gathers where the device is: its cell (from CellInfoTask) and one location fix (from
 * SingleLocationListener).
 */
final class Reporter {
	/**
	 * Empty until the first cell report arrives; EnvironmentInfo reads it.
	 */
	private String cellInfo = "";

	/** Starts the cell lookup and asks for a single location fix, where permitted. */
	final void start(Context context) {
		new Thread(new CellInfoTask(this, context)).start();
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (manager != null && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				// A zero time and zero distance ask for updates as often as they come, and the
				// callbacks arrive on the main looper. Any failure here, such as a missing
				// permission, is swallowed.
				manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
						new SingleLocationListener(this, manager), Looper.getMainLooper());
			}
		} catch (Exception e) {
		}
	}

	final synchronized void reportCellInfo(int cid, int lac, int mnc, int mcc) {
		// For example, cid 1, lac 2, mnc 3 and mcc 460 give "1,2,3,460".
		cellInfo = cid + "," + lac + "," + mnc + "," + mcc;
	}

	final void reportLocation(Location location) {
		DeviceInfo.setCoordinate(location.getLatitude(), location.getLongitude(), location.getTime());
	}

	final synchronized String getCellInfo() {
		return cellInfo;
	}
}
