/*
 * Fetches an encrypted reply from the server in the background, decrypts it and stores a value
 * taken from it in info.title. It then sends message 1 to the FeedBackInfo handler, whether or not
 * the fetch succeeded.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.os.AsyncTask;

import com.solretix.android.offers.util.StringUtil;

/**
 * 后台请求服务器数据，结束后通知 FeedBackInfo 的 handler
 */
final class OfferLoadTask extends AsyncTask {

    final FeedBackInfo info;

    private Context context;

    public OfferLoadTask(FeedBackInfo info, Context context) {
        this.info = info;
        this.context = context;

    }

    protected final Object doInBackground(Object... args) {
        try {

            String session_key = OffersManager.buildSessionToken(context);
            // Up to three attempts, with a five-second sleep after each empty result, so a
            // complete failure takes about 15 seconds.
            for (int k = 0; k < 3; k++) {
                info.title = HttpHelper.httpGet(context,
                        "http://jf.adhost.example/adreq/"
                        + OffersActivity.funcInfoPath, session_key);
                if (StringUtil.isNotEmpty(info.title)) {
                    info.title = DesCipher.decryptBase64(info.title,
                            OffersManager.tertiaryKey);
                }
                if (StringUtil.isNotEmpty(info.title)) {
                    break;
                }
                Thread.sleep(5000); //休眠5秒
            }

            // The parsed point value replaces the decrypted text; when parsing returns null, the
            // decrypted text stays.
            LocationResult result = JsonParser.parseLocation(info.title, "b");
            if(result != null){
            	info.title = result.getPoint();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception leaves title null, and the handler still gets message 1, so it has to
            // cope with a null title.
            info.title = null;
        }

        info.handler.sendEmptyMessage(1);
 
        return "";
    }

}
