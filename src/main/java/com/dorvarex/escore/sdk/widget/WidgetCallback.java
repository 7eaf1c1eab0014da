package com.dorvarex.escore.sdk.widget;

/**
 * The host's score callback: update(type, total, change) with type 0 when init or the session
 * is done, 1 for a query, 2 for a spend; reset() when a request fails.
 */
public interface WidgetCallback {
  public void update(int type, int total, int change);
  public void reset();
}
