package cn.immob.sdk.listener;

/** Stand-in for the 力美 (immob) offer-wall SDK: the score callback (action 1 query, 2 reduce). */
public interface AdUtilityListener {
    void onReceiveScore(int action, int amount);

    void onReceiveScoreFailed(int action, int amount);
}
