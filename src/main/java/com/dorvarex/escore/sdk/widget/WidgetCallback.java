package com.dorvarex.escore.sdk.widget;

/**
 * Implementers get three int counts per update, in the order total, amount, balance.
 */
public interface WidgetCallback {
  public void update(int total, int amount, int balance);
  public void reset();
}
