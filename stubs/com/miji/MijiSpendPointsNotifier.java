package com.miji;

/** Stand-in for the 米积分 (Miji) offer-wall SDK: its spend callback. */
public interface MijiSpendPointsNotifier {
    void getSpendPointsResponse(String pointName, int pointTotal);

    void getSpendPointsResponseFailed(String error);
}
