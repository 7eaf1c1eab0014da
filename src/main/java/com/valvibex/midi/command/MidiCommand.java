/*
 * Binds an action name to up to two arguments and, when executed, forwards them to the
 * PluginBridge call for that action. execute compares the action with the names from the shared
 * ActionNames instance in turn. The payload carries the listener, point amount or string that the
 * call needs, and extra carries the listener for spend and award. matches compares only the
 * action, and CommandQueue uses it to drop repeats.
 */
package com.valvibex.midi.command;

import com.valvibex.midi.AdSourceListener;
import com.valvibex.midi.AwardPointsListener;
import com.valvibex.midi.EarnPointsListener;
import com.valvibex.midi.GetPointsListener;
import com.valvibex.midi.PluginBridge;
import com.valvibex.midi.ShowAppOffersListener;
import com.valvibex.midi.SpendPointsListener;
import com.valvibex.midi.config.ActionNames;

public final class MidiCommand {
  private String action;
  /**
   * Its type depends on the action: a listener, an Integer point amount or a String. A mismatched
   * type makes the cast in execute throw ClassCastException.
   */
  private Object payload;
  /**
   * Read only by the spend and award branches, where it must be the matching listener.
   */
  private Object extra;

  public MidiCommand(String action, Object payload, Object extra) {
    this.action = action;
    this.payload = payload;
    this.extra = extra;
  }

  public final Boolean execute() {
    Boolean result;
    // The first matching name wins, and a null action throws NullPointerException on this first
    // comparison.
    if (action.equals(ActionNames.getInstance().getShowAppOffersAction()))
    {
      // Show Offer List Screen.
      result = PluginBridge.showAppOffers((ShowAppOffersListener)payload);
    }
    else if(action.equals(ActionNames.getInstance().getGetPointsAction())) 
    {
      // Non-block get points.
      result = PluginBridge.getPoints((GetPointsListener)payload);
    }
    else if(action.equals(ActionNames.getInstance().getSpendPointsAction())) 
    {
      // Spend points.
      result = PluginBridge.spendPoints(((Integer)payload).intValue(), (SpendPointsListener)extra);
    }
    else if(action.equals(ActionNames.getInstance().getAwardPointsAction())) {
      // Award points.
      result = PluginBridge.awardPoints(((Integer)payload).intValue(), (AwardPointsListener)extra);
    }
    else if(action.equals(ActionNames.getInstance().getSetUserParamAction())) {
      // Any result of setUserParam is ignored, so this branch always reports true.
      PluginBridge.setUserParam((String)payload);
      result = true;
    }
    else if(action.equals(ActionNames.getInstance().getRequestAdSourceAction())) {
      result = PluginBridge.requestAdSource((AdSourceListener)payload);
    }
    else if(action.equals(ActionNames.getInstance().getRequestAdSourceListAction())) {
      result = PluginBridge.requestAdSourceList((AdSourceListener)payload);
    }
    else if (action.equals(ActionNames.getInstance().getRequestAdEffectAction())) {
      result = PluginBridge.requestAdEffect((String)payload);
    }
    else if (action.equals(ActionNames.getInstance().getSetEarnPointsListenerAction())) {
      PluginBridge.setEarnPointsListener((EarnPointsListener)payload);
      // Like setUserParam, this branch reports true without checking the bridge call.
      result = true;
    }
    else if (action.equals(ActionNames.getInstance().getRequestAppSignInEffectAction())) {
      result = PluginBridge.requestAppSignInEffect((String)payload);
    }
    else {
      // Names with no branch here, such as the activity_ lifecycle names in ActionNames, run
      // nothing and report false.
      result = false;
    }
    return result;
  }

  /**
   * Two commands match when their actions are equal text, whatever their payloads. For example,
   * with a spendPoints of 10 already queued, CommandQueue.enqueue drops a later spendPoints of 50.
   */
  public final Boolean matches(MidiCommand cmd) {
    if (cmd == null) {
      return false;
    }

    return this.action.equals(cmd.action);
  }
}
