/*
 * Parses a consume reply: point, consumed and status from the "consume" object and orid from the
 * root. parse returns null only when the text or the "consume" object cannot be read.
 */
package cn.domob.offer.wall.api;

import org.json.JSONObject;
import org.json.JSONTokener;

class ConsumeResponse {
  private String point;
  private String consumed;
  private int status;
  private String orid;

  /**
   * Null means the JSON could not be parsed or had no "consume" object.
   */
  protected static ConsumeResponse parse(String content) {
    ConsumeResponse response = new ConsumeResponse();
    if (!response.parseJson(content)) {
      response = null;
    }
    return response;
  }

  private boolean parseJson(String content) {
    try {
      JSONObject root = new JSONObject(new JSONTokener(content));
      JSONObject consume = root.getJSONObject("consume");
      // A default of null, not "", lets an absent value be told apart from an empty one.
      consumed = consume.optString("consumed",null);
      point = consume.optString("point",null);
      // An absent status becomes 0, which ConsumeCallback maps to OrderResult.NONE.
      status = consume.optInt("status",0);
      // orid is read from the root, not from "consume", and gets the given literal when it is
      // absent.
      orid = root.optString("orid", "erroknow");
      return true;
    } catch (Exception e) {
    }
    return false;
  }

  public final String getPoint() {
    return point;
  }

  public final String getConsumed() {
    return consumed;
  }

  public final int getStatus() {
    return status;
  }

  public final String getOrid() {
    return orid;
  }

  @Override
  public String toString() {
    return "DomobOfferWallConsumeResponse [point="
        + point + ", consumed=" + consumed + ", orid=" + orid + ", status="
        + status + "]";
  }
}
