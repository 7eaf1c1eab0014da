/*
 * load picks the class loader, builds the entry object and looks up handle once. dispatch then
 * calls handle(action, args) on that object, and the public helpers are thin wrappers that pick an
 * action name from ActionNames. Calls made while no plug-in is loaded are dropped: dispatch
 * returns null and the Boolean helpers return FALSE. MidiWall, by contrast, queues its calls.
 */
package com.valvibex.midi;

import android.content.Context;

import com.valvibex.midi.config.ActionNames;
import com.valvibex.midi.config.PluginConfig;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * The bridge to the wall plug-in, which is loaded at run time: from a .jar or .dex file in the
 * app's files dir (wall_sdk_data/plugin) when there is one, else from the app's own classes. The
 * plug-in's entry class has a constructor (Context, Map settings) and a method
 * Object handle(String action, Object[] args) that every call goes through by action name.
 */
public final class PluginBridge {
  /** The plug-in's entry class. */
  public static String pluginClass = "wallplugin.MidiWallPlugin";

  private static Object plugin;
  private static Method handle;

  /** Loads the plug-in with the app's settings; false when it can't be loaded. */
  static synchronized boolean load(Context context, Map<String, String> settings) {
    try {
      ClassLoader loader = PluginBridge.class.getClassLoader();
      // The folder is the files dir plus PluginConfig's data dir and plugin dir names joined as
      // is. listFiles gives null when the folder does not exist, and the loop guard allows for
      // that.
      File[] files = new File(context.getFilesDir(),
          PluginConfig.getDataDirName() + PluginConfig.getPluginDir()).listFiles();
      for (int i = 0; files != null && i < files.length; i++) {
        String name = files[i].getName();
        // Only the first matching file in listFiles order is used, and File.listFiles guarantees
        // no order, so one plug-in file belongs there.
        if (name.endsWith(PluginConfig.getJarSuffix()) || name.endsWith(PluginConfig.getDexSuffix())) {
          // The app's own loader stays the parent, so classes it already has are found there
          // before the plug-in file.
          loader = new DexClassLoader(files[i].getPath(), context.getDir("dex", 0).getPath(), null, loader);
          break;
        }
      }
      Class<?> entry = loader.loadClass(pluginClass);
      // pluginClass is read here, so changing it only matters before load.
      plugin = entry.getConstructor(Context.class, Map.class).newInstance(context, settings);
      handle = entry.getMethod("handle", String.class, Object[].class);
      return true;
    } catch (Exception e) {
      // Resets plugin even when the constructor succeeded and only the getMethod lookup failed, so
      // isLoaded is true only when both steps worked.
      plugin = null;
      return false;
    }
  }

  static synchronized boolean isLoaded() {
    return plugin != null;
  }

  /** Hands an action to the plug-in; null when none is loaded. */
  static Object dispatch(String action, Object... args) {
    if (!isLoaded()) {
      return null;
    }
    try {
      // Method.invoke passes action and the args array as handle's two parameters. An exception
      // thrown inside the plug-in arrives wrapped and is rethrown as IllegalStateException naming
      // the action.
      return handle.invoke(plugin, action, args);
    } catch (Exception e) {
      throw new IllegalStateException("plug-in failed on " + action, e);
    }
  }

  private static Boolean send(String action, Object... args) {
    // Gives TRUE only when the plug-in returns Boolean.TRUE; null, no plug-in or any other value
    // gives FALSE.
    return Boolean.valueOf(Boolean.TRUE.equals(dispatch(action, args)));
  }

  public static Boolean showAppOffers(ShowAppOffersListener listener) {
    return send(ActionNames.getInstance().getShowAppOffersAction(), listener);
  }

  public static Boolean getPoints(GetPointsListener listener) {
    return send(ActionNames.getInstance().getGetPointsAction(), listener);
  }

  public static Boolean spendPoints(int points, SpendPointsListener listener) {
    return send(ActionNames.getInstance().getSpendPointsAction(), points, listener);
  }

  public static Boolean awardPoints(int points, AwardPointsListener listener) {
    return send(ActionNames.getInstance().getAwardPointsAction(), points, listener);
  }

  public static void setUserParam(String userParam) {
    // The result is ignored, and without a loaded plug-in the user is not set.
    dispatch(ActionNames.getInstance().getSetUserParamAction(), userParam);
  }

  public static Boolean requestAdSource(AdSourceListener listener) {
    return send(ActionNames.getInstance().getRequestAdSourceAction(), listener);
  }

  public static Boolean requestAdSourceList(AdSourceListener listener) {
    return send(ActionNames.getInstance().getRequestAdSourceListAction(), listener);
  }

  public static Boolean requestAdEffect(String adId) {
    return send(ActionNames.getInstance().getRequestAdEffectAction(), adId);
  }

  public static void setEarnPointsListener(EarnPointsListener listener) {
    dispatch(ActionNames.getInstance().getSetEarnPointsListenerAction(), listener);
  }

  public static Boolean requestAppSignInEffect(String appId) {
    return send(ActionNames.getInstance().getRequestAppSignInEffectAction(), appId);
  }
}
