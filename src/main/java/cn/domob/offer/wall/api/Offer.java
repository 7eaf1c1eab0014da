/*
 * Holds one offer entry from a list reply, with fields copied from the entry's JSON object and a
 * link back to the OfferResponse that owns it.
 */
package cn.domob.offer.wall.api;

import org.json.JSONObject;

final class Offer {
  final OfferResponse owner;
  private String id;
  private String actionString;
  private String actionUrl;
  private String adTag;
  private String description;
  private String details;
  private String logo;
  private String name;
  private String openDetails;

  private String pkg;
  private String point;
  private String size;
  private String tr;

  private String launchPrompt;
  private String version;
  private String screenshot;
  private String texts;

  /**
   * Every key is read with optString, so an absent key becomes "" and the constructor never throws
   * for a missing field.
   */
  Offer(OfferResponse owner, JSONObject jsonObj) {
    this.owner = owner;
    id = jsonObj.optString("id");
    actionString = jsonObj.optString("action_string");
    actionUrl = jsonObj.optString("action_url");
    adTag = jsonObj.optString("ad_tag");
    description = jsonObj.optString("description");
    details = jsonObj.optString("details");
    logo = jsonObj.optString("logo");
    name = jsonObj.optString("name");
    openDetails = jsonObj.optString("opendetails");
    pkg = jsonObj.optString("pkg");
    point = jsonObj.optString("point");
    size = jsonObj.optString("size");
    tr = jsonObj.optString("tr");
    launchPrompt =jsonObj.optString("launch_prompt");
    version =jsonObj.optString("ver");
    screenshot =jsonObj.optString("screenshot");
    texts =jsonObj.optString("texts");


  }

  /**
   * Each getter returns the string read at construction, "" when the key was absent.
   */
  public final String getLaunchPrompt() {
    return launchPrompt;
  }

  protected final String getId() {
    return id;
  }

  protected final String getName() {
    return name;
  }

  protected final String getTr() {
    return tr;
  }

}
