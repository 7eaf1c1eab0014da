/*
 * Public calls become MidiCommands named by ActionNames and go through the CommandQueue. The queue
 * is drained whenever the plug-in is loaded, either right away or when init succeeds.
 * setWallActivity must come before init, because init copies activityName into the settings the
 * plug-in is built with.
 */
package com.valvibex.midi;

import android.content.Context;

import com.valvibex.midi.command.CommandQueue;
import com.valvibex.midi.command.MidiCommand;
import com.valvibex.midi.config.ActionNames;
import com.valvibex.midi.config.PluginConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The wall's entry: set-up, the user and showing the wall. Calls made before the plug-in is
 * loaded wait in the CommandQueue and run once it is.
 */
public final class MidiWall {
  /**
   * Defaults to MyWallActivity; it is read only when init builds the plug-in's settings.
   */
  private static String activityName = MyWallActivity.class.getName();

  /**
   * Names the activity the wall shows in: the app's subclass of MyWallActivity, blank for
   * MyWallActivity itself.
   */
  public static void setWallActivity(Context context, String wallActivity) {
    // Null or empty keeps the current name.
    if (wallActivity != null && wallActivity.length() > 0) {
      activityName = wallActivity;
    }
  }

  /** Loads the plug-in with the app's id and secret, then runs what waits for it. */
  public static void init(Context context, String appId, String appSecret) {
    Map<String, String> settings = new HashMap<String, String>();
    settings.put(PluginConfig.getAppProdIdKey(), appId);
    settings.put(PluginConfig.getAppSecretKey(), appSecret);
    settings.put(PluginConfig.getActivityNameKey(), activityName);
    // When loading fails nothing runs, and the queued commands stay for a later successful init.
    if (PluginBridge.load(context.getApplicationContext(), settings)) {
      CommandQueue.getInstance().executeAll();
    }
  }

  /** The app's user, credited with what is earned on the wall. */
  public static void setUserParam(String userParam) {
    run(new MidiCommand(ActionNames.getInstance().getSetUserParamAction(), userParam, null));
  }

  /** Shows the wall. */
  public static void showAppOffers(ShowAppOffersListener listener) {
    run(new MidiCommand(ActionNames.getInstance().getShowAppOffersAction(), listener, null));
  }

  private static void run(MidiCommand command) {
    // The command is queued in every case; executeAll runs it now only when the plug-in is loaded,
    // otherwise it waits for init.
    CommandQueue.getInstance().enqueue(command);
    if (PluginBridge.isLoaded()) {
      CommandQueue.getInstance().executeAll();
    }
  }
}
