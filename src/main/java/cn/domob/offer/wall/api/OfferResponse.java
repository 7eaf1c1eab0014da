/*
 * Parses an offer-list reply into status, unit name, orid, the raw text, a single list of Offer
 * objects and an optional OfferConfig. parse returns null on any JSON error, so callers see either
 * a full result or none.
 */
package cn.domob.offer.wall.api;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

class OfferResponse {
  /**
   * Static, so each parse overwrites it for every instance, and the last caller's context wins.
   */
  static Context appContext;
  private String orid;
  private ArrayList offers;
  private String status;
  private String unitName;
  private OfferConfig config;
  private String rawResponse;

  protected static OfferResponse parse(String json, Context context) {
    appContext = context;
    OfferResponse response = new OfferResponse();
    return !response.parseJson(json) ? null : response;
  }

  /**
   * Only the root must be a JSON object; every other key is optional and absent lists add nothing.
   */
  private boolean parseJson(String content) {
    try {
      JSONObject root = new JSONObject(new JSONTokener(content));
      // The raw text is kept because OfferResponseCallback passes it to the view along with the
      // parsed offers.
      rawResponse = content;
      status = root.optString("sid",null);
      unitName = root.optString("unit_name",null);
      JSONObject control = root.optJSONObject("control");
      orid = root.optString("orid",null);
      JSONArray todoList = root.optJSONArray("todo_list");
      JSONArray signinList = root.optJSONArray("signin_list");
      JSONArray doneList = root.optJSONArray("done_list");
      int length = 0;

      offers = new ArrayList();
      if (todoList != null) {
        length = todoList.length();
        for (int i = 0; i < length; i++) {
          // getJSONObject throws when an entry is not an object, so the whole parse fails and
          // parse returns null.
          offers.add(new Offer(this, todoList.getJSONObject(i)));
        }
      }
      if (signinList != null) {
        length = signinList.length();
        for (int i = 0; i < length; i++) {
          offers.add(new Offer(this, signinList.getJSONObject(i)));
        }
      }
      if (doneList != null) {
        length = doneList.length();
        for (int i = 0; i < length; i++) {
          offers.add(new Offer(this, doneList.getJSONObject(i)));
        }
      }
      // config stays null when the reply has no "control" object.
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
    // Only raw response, status and config values are printed; the other labels are followed by
    // nothing.
    sb.append("DomobOfferResponse [mOriginalRespStr=").append(rawResponse).append(", mStatus=")
        .append(status).append(", mRefreshInterval=").append(", mResults=")
        .append(", mConfig=").append(config).append("]");
    return sb.toString();
  }
}
