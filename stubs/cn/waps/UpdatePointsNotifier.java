package cn.waps;

/** Stand-in for the 万普 (Waps) offer-wall SDK: its points callback. */
public interface UpdatePointsNotifier {
    void getUpdatePoints(String currencyName, int pointTotal);

    void getUpdatePointsFailed(String error);
}
