package com.pgswap.ads.listener;

/** Stand-in for the 天马 (pgswap) offer-wall SDK: told when the user earns points. */
public interface AdsAmountGetListener {
    void onAmountGet(String currencyName, float receiveAmount, float totalAmount, String serverOrderId);
}
