package cn.domob.offer.wall.api;

import org.json.JSONObject;
import org.json.JSONTokener;

class ConsumeResponse {
  private static LogTag log = new LogTag(ConsumeResponse.class.getSimpleName());
  private String point;
  private String consumed;
  private int status;
  private String orid;

  protected static ConsumeResponse parse(String content) {
    ConsumeResponse localDomobOfferWallConsumeResponse =
        new ConsumeResponse();
    if (localDomobOfferWallConsumeResponse.parseJson(content)) {
      LogTag tag = log;
    } else {
      localDomobOfferWallConsumeResponse = null;
    }
    return localDomobOfferWallConsumeResponse;
  }

  private boolean parseJson(String content) {
    try {
      JSONObject localJSONObject1 = new JSONObject(new JSONTokener(content));
      JSONObject localJSONObject2 = localJSONObject1.getJSONObject("consume");
      consumed = localJSONObject2.optString("consumed",null);
      point = localJSONObject2.optString("point",null);
      status = localJSONObject2.optInt("status",0);
      orid = localJSONObject1.optString("orid", "erroknow");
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
