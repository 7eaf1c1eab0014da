package com.pgswap.ads.listener;

/** Stand-in for the 天马 (pgswap) offer-wall SDK: the balance-query callback. */
public interface AdsAmountListener {
    void onAmount(String currencyName, float amount);

    void onAmountFailed(String currencyName);
}
