package net.youmi.android.offers;

import android.content.Context;

/**
 * Plain stand-in for the 有米 (Youmi) offer-wall SDK: holds the user the wall credits and shows a
 * plain dialog with that user's balance (see PointsManager).
 */
public final class OffersManager {
    private static OffersManager instance;
    private Context context;
    String userId = "";
    boolean launched;

    public static synchronized OffersManager getInstance(Context context) {
        if (instance == null) instance = new OffersManager();
        if (context != null) instance.context = context;
        return instance;
    }

    public void onAppLaunch() {
        launched = true;
    }

    public void setCustomUserId(String userId) {
        this.userId = userId == null ? "" : userId;
    }

    public void showOffersWall() {
        standin.WallDialog.show(context, "有米", userId, PointsManager.balance(userId));
    }

    public void onAppExit() {
        launched = false;
    }
}
