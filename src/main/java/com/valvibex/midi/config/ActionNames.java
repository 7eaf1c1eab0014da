/*
 * Supplies the fixed action-name strings that MidiCommand compares against, through one lazily
 * created shared instance. It also returns a platform token, made by decoding a stored string with
 * a StringCipher keyed on the platform field. Each name is an instance field with an initializer,
 * but only some have public getters. The Block variants, requestAdWallToggle, requestCreditTitle
 * and requestAppSignInList have no getter here.
 */
package com.valvibex.midi.config;

import java.io.Serializable;

public final class ActionNames implements Serializable {

  /**
   * Created on the first getInstance call. The method is synchronized, so concurrent first calls
   * still share one object.
   */
  private static ActionNames instance = null;

  public static final synchronized ActionNames getInstance() {
    if (instance == null) {
      instance = new ActionNames();
    }
    return instance;
  }

  public final String getPlatformToken() {
    // A new cipher is built on every call. Field initializers run at construction, so platform is
    // already set even though it is declared further down.
    StringCipher cipher = new StringCipher(platform);
    String token = cipher.decode("qkoIwh5uvwCcKW7VDdfNuUj82u2Bcq7yxLymiZmlwOQj3odW-Xy98");
    return token;
  }

  /**
   * The five activity_ names have getters, but MidiCommand has no branch for them.
   */
  private String activityOnCreateAction = "activity_onCreate";

  private String activityOnRestoreInstanceStateAction = "activity_onRestoreInstanceState";

  private String activityOnSaveInstanceStateAction = "activity_onSaveInstanceState";

  private String activityOnKeyDownAction = "activity_onKeyDown";

  private String activityOnDestroyAction = "activity_onDestroy";

  /**
   * From here on, each value is its field name without the Action suffix, and MidiCommand matches
   * on this text.
   */
  private String showAppOffersAction = "showAppOffers";

  private String getPointsAction = "getPoints";

  private String getPointsBlockAction = "getPointsBlock";

  private String spendPointsAction = "spendPoints";

  private String spendPointsBlockAction = "spendPointsBlock";

  private String awardPointsAction = "awardPoints";

  private String awardPointsBlockAction = "awardPointsBlock";

  private String requestAdWallToggleAction = "requestAdWallToggle";

  private String requestCreditTitleAction = "requestCreditTitle";

  private String setUserParamAction = "setUserParam";

  private String requestAdSourceBlockAction = "requestAdSourceBlock";

  private String requestAdSourceAction = "requestAdSource";

  private String requestAdSourceListBlockAction = "requestAdSourceListBlock";

  private String requestAdSourceListAction = "requestAdSourceList";

  private String requestAdEffectAction = "requestAdEffect";

  private String setEarnPointsListenerAction = "setEarnPointsListener";

  private String requestAppSignInListAction = "requestAppSignInList";

  private String requestAppSignInEffectAction = "requestAppSignInEffect";

  /**
   * Not an action name: it is the cipher key for getPlatformToken, and PluginConfig uses the same
   * text as its key.
   */
  private String platform = "android";

  public final String getActivityOnCreateAction() {
    return activityOnCreateAction;
  }

  public final String getActivityOnRestoreInstanceStateAction() {
    return activityOnRestoreInstanceStateAction;
  }

  public final String getActivityOnSaveInstanceStateAction() {
    return activityOnSaveInstanceStateAction;
  }

  public final String getActivityOnKeyDownAction() {
    return activityOnKeyDownAction;
  }

  public final String getActivityOnDestroyAction() {
    return activityOnDestroyAction;
  }

  public final String getShowAppOffersAction() {
    return showAppOffersAction;
  }

  public final String getGetPointsAction() {
    return getPointsAction;
  }

  public final String getSpendPointsAction() {
    return spendPointsAction;
  }

  public final String getAwardPointsAction() {
    return awardPointsAction;
  }

  public final String getSetUserParamAction() {
    return setUserParamAction;
  }

  public final String getRequestAdSourceAction() {
    return requestAdSourceAction;
  }

  public final String getRequestAdSourceListAction() {
    return requestAdSourceListAction;
  }

  public final String getRequestAdEffectAction() {
    return requestAdEffectAction;
  }

  public final String getSetEarnPointsListenerAction() {
    return setEarnPointsListenerAction;
  }

  public final String getRequestAppSignInEffectAction() {
    return requestAppSignInEffectAction;
  }
}
