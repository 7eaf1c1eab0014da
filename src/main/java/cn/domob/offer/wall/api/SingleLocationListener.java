/*
 * Takes one location fix, passes it to the Reporter and then unregisters itself from the
 * LocationManager it was given.
 */
package cn.domob.offer.wall.api;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

final class SingleLocationListener implements LocationListener {
  final Reporter reporter;
  protected LocationManager locationManager;

  /**
   * The manager is kept so the listener can remove itself after the first fix.
   */
  SingleLocationListener(Reporter reporter, LocationManager manager) {
    this.reporter = reporter;
    locationManager = manager;
  }

  @Override
  public final void onLocationChanged(Location location) {
    // The fix is reported before the listener unregisters, so the first location delivered is
    // always passed on.
    reporter.reportLocation(location);
    // Only one fix is needed, so stop listening afterwards
    locationManager.removeUpdates(this);
  }

  /**
   * Provider and status changes are ignored; only a location fix matters here.
   */
  @Override
  public final void onProviderDisabled(String provider) {}

  @Override
  public final void onProviderEnabled(String provider) {}

  @Override
  public final void onStatusChanged(String provider, int status, Bundle extras) {}
}
