/*
 * Sends the SDK's five request kinds to one server URL and routes each reply to a listener. Each
 * request method stores its listener in a package field, builds an encrypted parameter string with
 * buildParams under a numeric request type, and hands it with a callback to HttpRequest. The
 * callback later reads the listener back from this client. Because each kind has a single shared
 * field, a second request of the same kind replaces the listener that the first reply will reach.
 * connectionError and paramError build the ErrorResponse objects that the callbacks report.
 */
package cn.domob.offer.wall.api;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import cn.domob.offer.wall.api.util.DeviceKey;

class OfferWallClient {

    /**
     * Android context used for device info, and passed on to HttpRequest and to OfferResponse
     * parsing.
     */
    Context context;

    /**
     * Server endpoint, chosen once in the constructor and used for every request.
     */
    private String url;

    DetailListener detailListener;

    ListListener listListener;

    ComplaintListener complaintListener;

    PointsListener pointsListener;

    ConsumeListener consumeListener;

    /**
     * result and error are overwritten by every connectionError or paramError call. Each call
     * builds new objects, so responses returned earlier keep their values.
     */
    private ErrorResponse result;

    private ErrorInfo error;


    OfferWallClient(Context context) {
    	this.context = context;

    	// When OfferWall supplies no server URL, as judged by StringUtils.isEmpty, the built-in
    	// default endpoint is used for this client's whole life.
    	if(StringUtils.isEmpty(OfferWall.getServerUrl())){
    		url = "http://r.ow.offerwall.example/ow/android/a";
    	}else{
    		url = OfferWall.getServerUrl();
    	}
    }

    // Extracts the encrypted "msg" field of a response and decrypts it; null on failure.
    public static String decodeMessage(String result) {
        String msg = null;
        try {
        	JSONTokener resultToken = new JSONTokener(result);
            JSONObject resultObj = new JSONObject(resultToken);
            // optString with a null fallback makes a missing msg field yield null, which is passed
            // on to desDecode as is.
            String encoded = resultObj.optString("msg", null);
			// buildParams encrypts outgoing messages with the same key literal, so requests and
			// replies share it.
			msg = StringUtils.desDecode("njwftxr,xjtxrfw.",encoded);
        } catch (JSONException e) {
            // malformed response
        } catch (Exception e) {
            // message could not be decoded
        }
        return msg;
    }

    /**
     * Builds the body in two layers. An inner query string holds the request type, selected caller
     * parameters, and device and publisher data, and it is encrypted into msg. That is then
     * wrapped in an outer query string with plain sdk, sv and prv values. Only the seven listed
     * keys are copied from reqParams, each cast to String, so a non-String value under one of them
     * throws ClassCastException.
     */
    private String buildParams(String requestType, HashMap reqParams) {
        HashMap<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("sdk", String.valueOf(20));
        requestMap.put("rt", requestType);
        if (reqParams != null) {
            if (reqParams.containsKey("model_v")) {
                requestMap.put("model_v", (String) reqParams.get("model_v"));
            }
            if (reqParams.containsKey("last_ts")) {
                requestMap.put("last_ts", (String) reqParams.get("last_ts"));
            }
            if (reqParams.containsKey("name")) {
                requestMap.put("name", (String) reqParams.get("name"));
            }
            if (reqParams.containsKey("id")) {
                requestMap.put("id", (String) reqParams.get("id"));
            }
            if (reqParams.containsKey("email")) {
                requestMap.put("email", (String) reqParams.get("email"));
            }
            if (reqParams.containsKey("cpt")) {
                requestMap.put("cpt", (String) reqParams.get("cpt"));
            }
            if (reqParams.containsKey("orid")) {
                requestMap.put("orid", (String) reqParams.get("orid"));
            }
        }

        // ts carries the send time in epoch milliseconds.
        requestMap.put("ts", String.valueOf(System.currentTimeMillis()));
        String ua = DeviceInfo.getUserAgent(context);
        if (ua == null) {
            // Fallback user agent when DeviceInfo supplies none.
            ua = "Android,,,,,,,,";
        }
        requestMap.put("ua", ua);
        String ipb = PublisherConfig.getPublisherId();
        // A missing publisher id is only logged; the request is still built and sent without ipb.
        if (ipb == null || ipb.length() <= 0) {
            Log.e("OfferWallDataSDK", "publisher id is null or empty!");
        } else {
            requestMap.put("ipb", ipb);
        }
        requestMap.put("idv", DeviceInfo.getIdv(context));
        requestMap.put("v", "20130828-android-20130808");
        requestMap.put("sv", "010000");

        // The language tag is lowercase language, a dash, then lowercase country. For example,
        // language "en" with country "US" gives "en-us". An empty country still appends the dash,
        // giving "en-".
        String l = Locale.getDefault().getLanguage();
        if (l == null) {
            l = "zh-cn";
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append(l.toLowerCase());

            String country = Locale.getDefault().getCountry();
            if (country != null) {
                sb.append("-");
                sb.append(country.toLowerCase());
            }
            l = sb.toString();
        }
        requestMap.put("l", l);
        requestMap.put("so", DeviceInfo.getScreenOrientation(context));
        requestMap.put("sw", String.valueOf(DeviceInfo.getScreenWidth(context)));
        requestMap.put("sh", String.valueOf(DeviceInfo.getScreenHeight(context)));
        requestMap.put("sd", String.valueOf(DeviceInfo.getScreenDensity(context)));
        requestMap.put("pb[identifier]", DeviceInfo.getPackageName(context));
        requestMap.put("pb[version]",
                String.valueOf(DeviceInfo.getVersionCode(context)));
        // pb[name] and c are always sent as empty strings.
        requestMap.put("pb[name]", "");
        requestMap.put("platform", "android");
        requestMap.put("c", "");
        requestMap.put("odin1", DeviceKey.getOdin1(context.getApplicationContext()));

        String dmaStr = DeviceInfo.getDma(context);
        // dma is omitted when null and sent as an empty string when empty. Otherwise it is
        // uppercased and encrypted with its own key, separate from the msg key.
        if (dmaStr != null) {
            if (dmaStr.equals("")) {
                requestMap.put("dma", dmaStr);
            } else {
                requestMap.put("dma", StringUtils.desEncode("dlh@zyjx,ayse.yx",
                        dmaStr.toUpperCase()));
            }
        }

        // userid is added only when the publisher has set a non-empty value through
        // PublisherConfig.
        if (!StringUtils.isEmpty(PublisherConfig.getUserId())) {
            requestMap.put("userid", PublisherConfig.getUserId());
        }

        String coord = DeviceInfo.getCoordinate(context);
        // The coordinate and its timestamp are sent together or not at all.
        if (coord != null) {
            requestMap.put("d[coord]", coord);
            requestMap.put("d[coord_timestamp]",
                    String.valueOf(DeviceInfo.getCoordinateTimestamp()));
        }
        String network = DeviceInfo.getNetworkType(context);
        if (null != network) {
            requestMap.put("network", network);
        }
        // the whole parameter set travels encrypted in the "msg" field
        String msg = StringUtils.toQueryString(requestMap);
		msg = StringUtils.desEncode("njwftxr,xjtxrfw.",msg);

        HashMap<String, String> requestMsg = new HashMap<String, String>();
        requestMsg.put("msg", msg);
        requestMsg.put("sdk", "20");
        requestMsg.put("sv", "010000");
        requestMsg.put("prv", "2");
        return StringUtils.toQueryString(requestMsg);
    }

    /**
     * Builds an ErrorResponse with an empty sid, code -1 and the text Connection error. Callbacks
     * use it for a null request or an empty body.
     */
    public final ErrorResponse connectionError() {
        result = new ErrorResponse();
        result.setSid("");
        error = new ErrorInfo();
        error.errorCode = "-1";
        error.errorText = "Connection error";
        result.setErrorInfo(error);
        return result;
    }

	/**
	 * Builds an ErrorResponse of the same shape with code 3000. Callbacks use it when a decoded
	 * reply fails to parse or its orid does not match.
	 */
	public final ErrorResponse paramError() {
        result = new ErrorResponse();
        result.setSid("");
        error = new ErrorInfo();
        error.errorCode = "3000";
        error.errorText = "req param error.";
        result.setErrorInfo(error);
        return result;
    }

    /**
     * Request type 4; the complaint callback judges success by HTTP status alone, so reqParams is
     * used only to build the body.
     */
    public final void requestComplaint(ComplaintListener com,HashMap reqParams){
        complaintListener = com;
        String params = buildParams("4",reqParams);
        HttpRequest request = new HttpRequest(context, url
                ,params,new ComplaintCallback(this));
        request.send();
    }

    /**
     * Request type 2. reqParams goes into the body and also to DetailCallback, which reads its
     * orid, so it should not be null and should hold orid.
     */
    public final void requestDetail(DetailListener detailListener,
            HashMap reqParams) {
        this.detailListener = detailListener;
        String params = buildParams("2", reqParams);

        HttpRequest request = new HttpRequest(context, url,
                params,new DetailCallback(this,reqParams));
        request.send();
    }

    /**
     * Request type 5 for consumption; ConsumeRequestCallback receives the same parameters.
     */
    public final void requestConsume(ConsumeListener consumeListener,
            HashMap reqParams) {
        this.consumeListener = consumeListener;
        String params = buildParams("5", reqParams);

        HttpRequest request = new HttpRequest(context, url,
                params,new ConsumeRequestCallback(this,reqParams));
        request.send();
    }

    /**
     * Request type 1 for the offer list. As with detail, reqParams should hold the orid that
     * ListCallback compares.
     */
    public final void requestList(ListListener listListener, HashMap reqParams) {
        this.listListener = listListener;
        String params = buildParams("1", reqParams);
        HttpRequest request = new HttpRequest(context, url
                , params,new ListCallback(this,reqParams));
        request.send();
    }

    /**
     * Request type 3 for the points check. PointsCallback reads orid from reqParams when a reply
     * parses.
     */
    public final void requestPoints(PointsListener pointsListener,
            HashMap reqParams) {
        this.pointsListener = pointsListener;
        String params = buildParams("3", reqParams);

        HttpRequest request = new HttpRequest(context, url,
                params,new PointsCallback(this,reqParams));
        request.send();
    }

}
