/*
 * Parses the config reply into plain fields that ConfigCallback reads. parse returns null when the
 * text is not a JSON object or has no "config" object, and otherwise never fails on a missing key.
 */
package cn.domob.offer.wall.api;

import org.json.JSONObject;
import org.json.JSONTokener;

class ConfigResponse {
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



  /**
   * Returns a filled instance, or null on any parse failure, so callers need only a null check.
   */
  protected static ConfigResponse parse(String json) {
    ConfigResponse response = new ConfigResponse();
    if (!response.parseJson(json)) {
      response = null;
    }
    return response;
  }

  /**
   * getJSONObject throws when "config" is missing, making parse return null. optString gives ""
   * for absent keys, which is why callers test for empty strings.
   */
  private boolean parseJson(String content) {
    try {
      JSONObject root = new JSONObject(new JSONTokener(content));
      JSONObject config = root.getJSONObject("config");
      // optBoolean gives false when the key is absent or not a boolean.
      appealEnable = config.optBoolean("appeal_enable");
      arp = config.optString("arp");
      cacheDuration = config.optString("cache_duration");
      clear = config.optString("clear");
      crp = config.optString("crp");
      erp = config.optString("erp");
      orid = config.optString("orid");
      priority = config.optString("priority");
      // The model version stays a string here; ConfigCallback parses it as an integer.
      modelVersion = config.optString("model_v");
      modelUrl = config.optString("model_url");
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
    // Lists every parsed field, including those with no getter, for logging.
    return "DomobOfferWallConfigResponse [appeal_enable="
        + appealEnable + ", arp=" + arp + ", cache_duration=" + cacheDuration
        + ", clear=" + clear + ", crp=" + crp + ", erp=" + erp + ", orid="
        + orid + ", priority=" + priority + ", model_v=" + modelVersion
        + ", model_url=" + modelUrl + "]";
  }
}
