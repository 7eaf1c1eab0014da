/*
 * Turns offer-list messages into user feedback on the handler's thread. What 1 shows obj's text,
 * and what 2 tells the user an app was not used long enough. Any other what rewards the Offer in
 * obj: OffersManager.changeScore gets the category parsed as the amount, OffersActivity marks the
 * source installed, a toast shows amount and unit, and the source is queued for upload.
 */
package com.solretix.android.offers;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class OfferListResultHandler extends Handler {
    final OfferListAdapter adapter;

    OfferListResultHandler(OfferListAdapter adapter) {
        // super() binds the handler to the looper of the constructing thread, so it must be
        // created on a thread that has one.
        super();
        this.adapter = adapter;
    }

    @Override
    public final void handleMessage(Message message) {
        Offer offer;
        String format;
        // The unit is read once per message and used by both the timeout and the reward text.
        String unit = AppUtils.getPreference(adapter.context, "AdScore", "unit");
        switch (message.what) {
            case 1:
                // Any obj type works because only its toString is shown.
                format = message.obj.toString();
                Toast.makeText(adapter.context, format, Toast.LENGTH_LONG).show();
                break;
            case 2:
                offer = (Offer) message.obj;
                // The download URL fills the seconds placeholder and the unit fills the second
                // one.
                format = String.format(offer.getName() + "使用时间不足%s秒,无法为您增加%s,请进入积分墙页面重新打开,继续使用获得积分", new Object[]{offer.getDownloadUrl(), unit});
                Toast.makeText(adapter.context, format, Toast.LENGTH_LONG).show();
                break;
            // Any code other than 1 or 2 is treated as a reward; the category must parse as an
            // int.
            default:
                offer = (Offer) message.obj;
                OffersManager.changeScore(adapter.context, Integer.parseInt(offer.getCategory()), 2, offer, null, null);
                String source = offer.getSource();
                offer.getPackageName();
                OffersActivity.markInstalled(adapter.context, source);
                format = "恭喜您成功获取" + offer.getCategory() + unit + "!";
                Toast.makeText(adapter.context, format, Toast.LENGTH_LONG).show();
                // Marked as rewarded only after the points call and the toast.
                OfferStore.saveOfferId(adapter.context, offer.getSource());
                break;
        }
    }
}
