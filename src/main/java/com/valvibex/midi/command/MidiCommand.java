package com.valvibex.midi.command;

import com.valvibex.midi.ArgsListener;
import com.valvibex.midi.EventListener;
import com.valvibex.midi.KeyListener;
import com.valvibex.midi.PluginBridge;
import com.valvibex.midi.ProgressListener;
import com.valvibex.midi.Request;
import com.valvibex.midi.ValueCallback2;
import com.valvibex.midi.config.ActionNames;

/**
 * A single call into PluginBridge, chosen by its action name. The types that payload and extra
 * must have depend on that action.
 */
public final class MidiCommand {
  private String action;
  private Object payload;
  private Object extra;

  public MidiCommand(String action, Object payload, Object extra) {
    this.action = action;
    this.payload = payload;
    this.extra = extra;
  }

  /**
   * Dispatches on the action name and casts payload and extra to the types the matching branch
   * needs, so a mismatched type throws ClassCastException. An unknown action does nothing and
   * returns false.
   */
  public final Boolean execute() {
    Boolean result;
    if (action.equals(ActionNames.getInstance().getShowAppOffersAction()))
    {
      // Show Offer List Screen.
      result = PluginBridge.sendRequest((Request)payload);
    }
    else if(action.equals(ActionNames.getInstance().getGetPointsAction())) 
    {
      // Non-block get points.
      result = PluginBridge.sendEvent((EventListener)payload);
    }
    else if(action.equals(ActionNames.getInstance().getSpendPointsAction())) 
    {
      // Spend points.
      result = PluginBridge.sendKey(((Integer)payload).intValue(), (KeyListener)extra);
    }
    else if(action.equals(ActionNames.getInstance().getAwardPointsAction())) {
      // Award points.
      result = PluginBridge.sendValue(((Integer)payload).intValue(), (ValueCallback2)extra);
    }
    else if(action.equals(ActionNames.getInstance().getSetUserParamAction())) {
      // Any result of sendName is ignored, so this branch always reports true.
      PluginBridge.sendName((String)payload);
      result = true;
    }
    else if(action.equals(ActionNames.getInstance().getRequestAdSourceAction())) {
      result = PluginBridge.sendListener((ProgressListener)payload);
    }
    else if(action.equals(ActionNames.getInstance().getRequestAdSourceListAction())) {
      result = PluginBridge.sendListenerList((ProgressListener)payload);
    }
    else if (action.equals(ActionNames.getInstance().getRequestAdEffectAction())) {
      result = PluginBridge.sendLookup((String)payload);
    }
    else if (action.equals(ActionNames.getInstance().getSetEarnPointsListenerAction())) {
      // As with setUserParam, any result is ignored and true is returned.
      PluginBridge.sendArgs((ArgsListener)payload);
      result = true;
    }
    else if (action.equals(ActionNames.getInstance().getRequestAppSignInEffectAction())) {
      result = PluginBridge.sendQuery((String)payload);
    }
    else {
      result = false;
    }
    return result;
  }

  /**
   * Commands match when their action names are equal; payloads are not compared. Null never
   * matches.
   */
  public final Boolean matches(MidiCommand cmd) {
    if (cmd == null) {
      return false;
    }

    return this.action.equals(cmd.action);
  }
}
