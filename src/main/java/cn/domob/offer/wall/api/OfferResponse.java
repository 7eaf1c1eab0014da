package cn.domob.offer.wall.api;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

class OfferResponse {
  private static LogTag log = new LogTag(OfferResponse.class.getSimpleName());
  static Context appContext;
  private String orid;
  private ArrayList offers;
  private String status;
  private String unitName;
  private OfferConfig config;
  private String rawResponse;

  protected static OfferResponse parse(String json, Context context) {
    appContext = context;
    OfferResponse localDomobOfferWallOfferResponse = new OfferResponse();
    return !localDomobOfferWallOfferResponse.parseJson(json) ? null : localDomobOfferWallOfferResponse;
  }

  private boolean parseJson(String content) {
    try {
      JSONObject localJSONObject = new JSONObject(new JSONTokener(content));
      rawResponse = content;
      status = localJSONObject.optString("sid",null);
      unitName = localJSONObject.optString("unit_name",null);
      JSONObject control = localJSONObject.optJSONObject("control");
      orid = localJSONObject.optString("orid",null);
      JSONArray todoList = localJSONObject.optJSONArray("todo_list");
      JSONArray signinList = localJSONObject.optJSONArray("signin_list");
      JSONArray doneList = localJSONObject.optJSONArray("done_list");
      int length = 0;

      offers = new ArrayList();
      if (todoList != null) {
        length = todoList.length();
        for (int i = 0; i < length; i++) {
          JSONObject localJSONObject3 = todoList.getJSONObject(i);
          Offer localDomobOfferWallOffer1 = new Offer(this, localJSONObject3);
          offers.add(localDomobOfferWallOffer1);
        }
      }
      if (signinList != null) {
        length = signinList.length();
        for (int i = 0; i < length; i++) {
          JSONObject localJSONObject4 = signinList.getJSONObject(i);
          Offer localDomobOfferWallOffer2 = new Offer(this, localJSONObject4);
          offers.add(localDomobOfferWallOffer2);
        }
      }
      if (doneList != null) {
        length = doneList.length();
        for (int i = 0; i < length; i++) {
          JSONObject localJSONObject5 = doneList.getJSONObject(i);
          Offer localDomobOfferWallOffer3 = new Offer(this, localJSONObject5);
          offers.add(localDomobOfferWallOffer3);
        }
      }
      if (control != null) {
        config = new OfferConfig(this, control);
      }
      return true;
    } catch (Exception e) {
    }
    return false;
  }

  public final String getOrid() {
    return orid;
  }

  protected final String getRawResponse() {
    return rawResponse;
  }

  protected final ArrayList getOffers() {
    return offers;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("DomobOfferResponse [mOriginalRespStr=").append(rawResponse).append(", mStatus=")
        .append(status).append(", mRefreshInterval=").append(", mResults=")
        .append(", mConfig=").append(config).append("]");
    return sb.toString();
  }
}
