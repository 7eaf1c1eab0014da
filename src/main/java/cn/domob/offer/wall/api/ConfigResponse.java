package cn.domob.offer.wall.api;

import org.json.JSONObject;
import org.json.JSONTokener;

class ConfigResponse {
  private static LogTag log = new LogTag(ConfigResponse.class.getSimpleName());
  private boolean appealEnable;
  private String cacheDuration;
  private String clear;
  private String erp;
  private String priority;
  private String modelUrl;
  private String modelVersion;
  private String arp;
  private String crp;
  private String orid;



  protected static ConfigResponse parse(String json) {
    ConfigResponse localDomobOfferWallConfigResponse = new ConfigResponse();
    if (localDomobOfferWallConfigResponse.parseJson(json)) {
      LogTag tag = log;
    } else {
      localDomobOfferWallConfigResponse = null;
    }
    return localDomobOfferWallConfigResponse;
  }

  private boolean parseJson(String content) {
    try {
      JSONObject localJSONObject1 = new JSONObject(new JSONTokener(content));
      JSONObject localJSONObject2 = localJSONObject1.getJSONObject("config");
      appealEnable = (localJSONObject2.optBoolean("appeal_enable"));
      arp = localJSONObject2.optString("arp");
      cacheDuration = localJSONObject2.optString("cache_duration");
      clear = localJSONObject2.optString("clear");
      crp = localJSONObject2.optString("crp");
      erp = localJSONObject2.optString("erp");
      orid = (localJSONObject2.optString("orid"));
      priority = localJSONObject2.optString("priority");
      modelVersion = localJSONObject2.optString("model_v");
      modelUrl = localJSONObject2.optString("model_url");
      return true;
    } catch (Exception e) {
    }
    return false;
  }

  public final String getModelVersion() {
    return modelVersion;
  }

  public final String getModelUrl() {
    return modelUrl;
  }

  protected final String getArp() {
    return arp;
  }

  protected final String getCrp() {
    return crp;
  }

  protected final String getErp() {
    return erp;
  }

  protected final String getOrid() {
    return orid;
  }

  @Override
  public String toString() {
    return "DomobOfferWallConfigResponse [appeal_enable="
        + appealEnable + ", arp=" + arp + ", cache_duration=" + cacheDuration
        + ", clear=" + clear + ", crp=" + crp + ", erp=" + erp + ", orid="
        + orid + ", priority=" + priority + ", model_v=" + modelVersion
        + ", model_url=" + modelUrl + "]";
  }
}
