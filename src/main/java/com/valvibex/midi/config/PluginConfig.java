/*
 * Static lookup of plugin settings: an Android key decoded with a StringCipher keyed on the
 * platform name, a plugin directory, jar and dex suffixes, a data directory name, and fixed key
 * strings for app id, secret, test mode, activity name and pfpstn.
 */
package com.valvibex.midi.config;

public final class PluginConfig {
  private static String platformName = "android";
  
  public static String getAndroidKey() {
    // A new cipher is made per call, so every call decodes again.
    StringCipher cipher = new StringCipher(platformName);
    String key = cipher.decode("Zh5Z8Ci8JHIhs3skusv*5SNP4DfyeOvQKKnim*rvOhexqpO*NUK*-6-8nUBlSYxtFAP67-vnM1Ppst2Oc6E6rkC7dkknkayx");
    return key;
  }

  public static String getPluginDir() {
    return "/plugin";
  }

  public static String getJarSuffix() {
    return ".jar";
  }

  public static String getDexSuffix() {
    return ".dex";
  }

  public static String getDataDirName() {
    return "wall_sdk_data";
  }

  public static String getAppProdIdKey() {
    return "appProdId";
  }

  public static String getAppSecretKey() {
    return "appSecret";
  }

  public static String getAppTestModeKey() {
    return "appTestMode";
  }

  public static String getActivityNameKey() {
    return "activityName";
  }

  public static String getPfpstnKey() {
    return "pfpstn";
  }
}
