package com.miji;

/** Stand-in for the 米积分 (Miji) offer-wall SDK: its points-query callback. */
public interface MijiNotifier {
    void getUpdatePoints(String pointName, int pointTotal);

    void getUpdatePointsFailed(String error);
}
