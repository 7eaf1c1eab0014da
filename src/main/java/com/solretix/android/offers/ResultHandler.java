/*
 * Handles replies for PackageAddedReceiver on the main thread, switching on msg.what. Message 0
 * carries an Offer to save and credit with its rank through changeScore, whose replies come back
 * to this same handler. Message 1 shows an error text with its code, and 2 says the app was used
 * for too short a time. Message 3 confirms the reward, records the offer id and shows a
 * congratulation built from the offer title.
 */
package com.solretix.android.offers;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solretix.android.offers.util.StringUtil;

final class ResultHandler extends Handler {

    final PackageAddedReceiver receiver;

    ResultHandler(PackageAddedReceiver receiver) {
        this.receiver = receiver;
    }

    public final void handleMessage(Message msg) {
        // Read on every message. This relies on PackageAddedReceiver.appContext having been set by
        // an earlier broadcast.
        String scoreUnit = AppUtils.getPreference(
                PackageAddedReceiver.appContext, "AdScore", "unit");

        switch (msg.what) {
        case 0:
            // Stored on the receiver so that a later message 3 can build its confirmation from it.
            receiver.offer = (Offer) msg.obj;
            ServiceWatchdog watchdog = new ServiceWatchdog(
                    PackageAddedReceiver.appContext);
            watchdog.start();

            OfferStore.saveOffer(PackageAddedReceiver.appContext,
                    receiver.offer);

            OffersManager.changeScore(PackageAddedReceiver.appContext,
                    receiver.offer.getRank(), 2, receiver.offer,
                    null, receiver.handler);

            break;
        case 1:
            // msg.obj is the error text and arg1 the error code.
            String message = msg.obj.toString() + " 错误码:" + msg.arg1;
            Toast.makeText(PackageAddedReceiver.appContext, message,
                    Toast.LENGTH_LONG).show();
            break;

        case 2:
            Offer offer = (Offer) msg.obj;

            // Here the offer's download-URL field supplies the required number of seconds of use.
            String message1 = String.format(offer.getName()
                    + "使用时间不足%s秒,无法为您增加%s,请进入积分墙页面重新打开,"
                    + "继续使用获得%s", offer.getDownloadUrl(), scoreUnit,
                    scoreUnit);
            Toast.makeText(PackageAddedReceiver.appContext, message1,
                    Toast.LENGTH_LONG).show();
            break;

        case 3:
            // If no message 0 came first, the offer is null and nothing is shown.
            if (receiver.offer != null) {

                String adId = receiver.offer.getSource();
                receiver.offer.getPackageName();
                OffersActivity.markInstalled(
                        PackageAddedReceiver.appContext, adId);
                OfferStore.saveOfferId(PackageAddedReceiver.appContext,
                        receiver.offer.getSource());

                String[] strs = new String[2];
                String strMsg = receiver.offer.getTitle();
                // A title containing "#" is split there, and the rank and unit go between the
                // parts; e.g. "Got #extra" with rank 50 and unit "pts" gives "Got 50pts!extra".
                // With more than one "#", only the first two parts are used.
                if (StringUtil.isNotEmpty(strMsg) && strMsg.indexOf("#") != -1) {
                    strs = strMsg.split("#", -1);
                } else {
                    strs[0] = "恭喜您成功获取";
                    strs[1] = "";
                }

                String str1 = strs[0] + receiver.offer.getRank() + scoreUnit
                        + "!" + strs[1];
                Toast.makeText(PackageAddedReceiver.appContext, str1,
                        Toast.LENGTH_LONG).show();
            }

            break;
        default:
            break;
        }

    }
}
