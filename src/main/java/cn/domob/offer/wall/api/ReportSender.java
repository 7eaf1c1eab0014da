/*
 * Sends a one-way report to a URL supplied by the caller. sendReport builds a plain query string
 * from fixed device and publisher fields plus selected entries of reportParam, then posts it with
 * a ReportCallback that ignores the reply. Unlike OfferWallClient requests, the body is not
 * wrapped in an encrypted msg field; only dma is encrypted. Every failure, from building to
 * sending, is swallowed.
 */
package cn.domob.offer.wall.api;

import android.content.Context;

import java.util.HashMap;

import cn.domob.offer.wall.api.util.DeviceKey;

public class ReportSender {

    /**
     * reportParam must hold the target URL under rpURL. A null map throws inside the try block and
     * the report is silently dropped.
     */
    static void sendReport(Context context, HashMap reportParam) {
        try {
            String data = buildReport(context, reportParam);
            // An empty or null result means buildReport failed, so no request is made.
            if (StringUtils.isEmpty(data)) {
                // nothing to send
            } else {
                HttpRequest req = new HttpRequest(context,
                        (String) reportParam.get("rpURL"), data,
                        new ReportCallback());
                req.send();
            }
        } catch (Exception e) {
            // report failures are ignored
        }
    }

    /**
     * Returns the query string, or null when any step throws. Unlike buildParams, values are
     * copied without a cast, so any object type in reportParam reaches toQueryString as is.
     */
    private static String buildReport(Context context, HashMap reportParam) {
        String result = null;
        try {
            HashMap msg = new HashMap();
            msg.put("ts", String.valueOf(System.currentTimeMillis()));
            // ua and ipb are put with no fallback value, unlike the defaults buildParams applies.
            msg.put("ua", DeviceInfo.getUserAgent(context));
            msg.put("ipb", PublisherConfig.getPublisherId());
            msg.put("idv", DeviceInfo.getIdv(context));
            msg.put("v", "20130828-android-20130808");
            msg.put("sv", "010000");
            msg.put("odin1", DeviceKey.getOdin1(context.getApplicationContext()));
            // entr_type is always 0 in reports.
            msg.put("entr_type", "0");
            // Nine optional keys are copied when present. rpURL is used only as the target and is
            // not part of the body.
            if (reportParam != null) {
                if (reportParam.containsKey("ids")) {
                    msg.put("ids", reportParam.get("ids"));
                }

                if (reportParam.containsKey("trs")) {
                    msg.put("trs", reportParam.get("trs"));
                }

                if (reportParam.containsKey("rank")) {
                    msg.put("rank", reportParam.get("rank"));
                }

                if (reportParam.containsKey("rank_all")) {
                    msg.put("rank_all", reportParam.get("rank_all"));
                }

                if (reportParam.containsKey("id")) {
                    msg.put("id", reportParam.get("id"));
                }

                if (reportParam.containsKey("tr")) {
                    msg.put("tr", reportParam.get("tr"));
                }

                if (reportParam.containsKey("rnd")) {
                    msg.put("rnd", reportParam.get("rnd"));
                }

                if (reportParam.containsKey("vcode")) {
                    msg.put("vcode", reportParam.get("vcode"));
                }

                if (reportParam.containsKey("type")) {
                    msg.put("type", reportParam.get("type"));
                }
            }

            if (!StringUtils
                    .isEmpty(PublisherConfig.getUserId())) {
                msg.put("userid", PublisherConfig.getUserId());
            }
            // dma follows the same rule as in OfferWallClient: omitted when null, sent empty when
            // empty, otherwise uppercased and encrypted.
            String dmaStr = DeviceInfo.getDma(context);
            if (dmaStr != null) {
                if (dmaStr.equals("")) {
                    msg.put("dma", dmaStr);
                } else {
                    msg.put("dma", StringUtils.desEncode("dlh@zyjx,ayse.yx",
                            dmaStr.toUpperCase()));
                }
            }

            result = StringUtils.toQueryString(msg);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

}
