/*
 * Forwards onCreate, state restore and save, key presses and onDestroy to the plug-in by action
 * name, passing the activity itself and the call's arguments. When no plug-in is loaded the
 * dispatches return null and the activity behaves as a plain Activity.
 */
package com.valvibex.midi;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.valvibex.midi.config.ActionNames;

/**
 * The activity the wall shows in. The plug-in draws it: each lifecycle call goes to the plug-in
 * through PluginBridge. Apps may subclass it under their own name.
 */
public class MyWallActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // super runs first, so the plug-in gets an activity that has already been created.
    PluginBridge.dispatch(ActionNames.getInstance().getActivityOnCreateAction(), this, savedInstanceState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    PluginBridge.dispatch(ActionNames.getInstance().getActivityOnRestoreInstanceStateAction(), this, savedInstanceState);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    PluginBridge.dispatch(ActionNames.getInstance().getActivityOnSaveInstanceStateAction(), this, outState);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    Object handled = PluginBridge.dispatch(ActionNames.getInstance().getActivityOnKeyDownAction(), this, keyCode, event);
    // Only a Boolean TRUE from the plug-in consumes the key; null or any other value falls through
    // to the default handling.
    return Boolean.TRUE.equals(handled) || super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onDestroy() {
    // The plug-in is told before super.onDestroy tears the activity down.
    PluginBridge.dispatch(ActionNames.getInstance().getActivityOnDestroyAction(), this);
    super.onDestroy();
  }
}
