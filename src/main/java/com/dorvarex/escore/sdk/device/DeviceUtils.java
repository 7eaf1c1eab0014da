/*
 * Gathers device and configuration values for the SDK: dp-to-pixel conversion, a device query
 * string, email and network checks, and identifier lookups. The identifier lookups prefer
 * in-memory SdkConfig values and fall back to the SDK's private SharedPreferences file.
 * getDeviceInfo returns only the stored uuid when one exists. Otherwise it builds a key=value
 * string from telephony, build, display and APN data, and uses getNetworkType for the network
 * label. The public static cache fields are shared with other code, and dpToPx reads density from
 * them.
 */
package com.dorvarex.escore.sdk.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.dorvarex.escore.sdk.SdkConfig;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设备信息
 */
public final class DeviceUtils {

    /**
     * Public static caches of screen size and density; only density is read in this file, and none
     * of them is assigned here.
     */
    public static Integer widthCache;
    public static Integer heightCache;
    public static Float density;
    public static Float scaledDensity;

    /**
     * Convert dp to px
     *
     * @param context context
     * @param dp      value to convert
     * @return converted value(px)
     */
    public static int dpToPx(Context context, float dp) {
        // Uses the cached density when it is set, else the stored SCALE value, which defaults to 0
        // and then makes every conversion return 0.
        float scale;
        if (null == density) {
            SharedPreferences sp = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
            scale = sp.getFloat("SCALE", 0.0F);
        } else {
            scale = density;
        }
        // Adding 0.5 before truncating rounds positive results to the nearest integer: scale 1.5
        // and dp 5 give 7.5 + 0.5 = 8.
        return (int) (scale * dp + 0.5f);
    }


    public static String getDeviceInfo(Context context) {
        String strRet;

        String uuid = DeviceUtils.getUuid(context);

        // A stored uuid short-circuits everything else, and the result is just "uuid=" followed by
        // that value.
        if (!uuid.equals("")) {
            strRet = "uuid=" + uuid;
        } else {
            TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            String areaCode = tm.getSubscriberId();
            String telNum = "";
            // The model is lower-cased with spaces removed, so "Model X 2" becomes "modelx2".
            String telModel = android.os.Build.MODEL.toLowerCase().replace(" ", "");
            String netEnv = getNetworkType(context);
            String operator = tm.getSimOperator();
            String os = "Android" + Build.VERSION.RELEASE;
            String brand;
            // Falls back to BRAND when MANUFACTURER is null or empty, then URL-encodes the chosen
            // value so it fits in the query string.
            if (Build.MANUFACTURER != null && !Build.MANUFACTURER.equals(""))
                brand = Build.MANUFACTURER.toLowerCase();
            else
                brand = Build.BRAND.toLowerCase();
            brand = URLEncoder.encode(brand);
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager win = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
            Display display = win.getDefaultDisplay();
            display.getMetrics(dm);
            // sw takes the shorter side and sh the longer, so orientation does not matter:
            // 1080x1920 and 1920x1080 both give sw=1080 and sh=1920.
            String sw = dm.widthPixels > dm.heightPixels ? String.valueOf(Math.round(dm.heightPixels)) : String.valueOf(Math.round(dm.widthPixels));
            String sh = dm.widthPixels > dm.heightPixels ? String.valueOf(Math.round(dm.widthPixels)) : String.valueOf(Math.round(dm.heightPixels));

            // Only four specific operator codes are mapped to labels; every other code, and an
            // empty one, becomes an empty string.
            if (operator.length() > 0) {
                if (operator.equals("46000") || operator.equals("46002")) {
                    operator = "China Mobile";
                } else if (operator.equals("46001")) {
                    operator = "China Unicom";
                } else if (operator.equals("46003")) {
                    operator = "China Telecom";
                } else {
                    operator = "";
                }
            } else {
                operator = "";
            }
            // Values are appended as they are and only brand was URL-encoded; telNum is always an
            // empty field.
            strRet = new StringBuilder("imei=").append(imei).append("&telModel=").append(telModel).append("&netEnv=").append(netEnv).append("&areaCode=").append(areaCode).append("&telNum=").append(telNum).append("&operator=").append(operator).append("&os=").append(os).append("&brand=").append(brand).append("&sw=").append(sw).append("&sh=").append(sh).append("&uuid=").append(uuid).toString();
        }

        return strRet;
    }

    public static boolean isValidEmail(String email) {
        boolean result = false;
        try {
            Pattern pattern;
            Matcher matcher;
            String EMAIL_PATTERN = "^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)$";
            pattern = Pattern.compile(EMAIL_PATTERN);
            matcher = pattern.matcher(email);
            result = matcher.matches();
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // True only when an active network exists and reports itself available; actual
        // reachability of any host is not tested.
        return info != null && info.isAvailable();
    }

    public static String getAppId(Context context) {
        String appId;
        // The SdkConfig value is returned unless it is the empty literal, and otherwise the value
        // stored under APP_ID, or empty if none is stored. getAppKey, getAppChannel and getImsi
        // follow the same fallback with their own keys.
        if (SdkConfig.appId == "") {
            SharedPreferences sp = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
            appId = sp.getString("APP_ID", "");
        } else {
            appId = SdkConfig.appId;
        }
        return appId;
    }

    public static String getAppKey(Context context) {
        String appKey;
        if (SdkConfig.appKey == "") {
            SharedPreferences sp = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
            appKey = sp.getString("APP_KEY", "");
        } else {
            appKey = SdkConfig.appKey;

        }
        return appKey;
    }

    public static String getAppChannel(Context context) {
        String appChannel;
        if (SdkConfig.appChannel == "") {
            SharedPreferences sp = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
            appChannel = sp.getString("APP_CHANNEL", "");
        } else {
            appChannel = SdkConfig.appChannel;
        }
        return appChannel;
    }

    public static String getImsi(Context context) {
        String imsi;
        if (SdkConfig.imsi == "") {
            SharedPreferences sp = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
            imsi = sp.getString("IMSI", "");
        } else {
            imsi = SdkConfig.imsi;
        }
        return imsi;
    }

    /**
     * Returns the stored uuid, or empty when none exists; getDeviceInfo treats any non-empty
     * result as the whole device description.
     */
    public static String getUuid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
        return sp.getString("uuid", "");
    }

    public static String getSid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
        return sp.getString("sid", "");

    }

    /**
     * Starts as NONET, which is also the result when the query or reading a row throws, because
     * every exception is swallowed.
     */
    private static String getNetworkType(Context context) {
        String extraInfo = "NONET";

        try {
            // Queries the _id, apn and type columns from SdkConfig.apnUri; only the apn column at
            // index 1 is read.
            Cursor cursor = context.getContentResolver().query(SdkConfig.apnUri, new String[]{"_id", "apn", "type"}, null, null, null);
            cursor.moveToFirst();
            // A cursor with no rows at all is reported as WIFIAndCMNET.
            if (cursor.getCount() == 0) {
                extraInfo = "WIFIAndCMNET";
            } else {
                // Only the first row is inspected: net-style APN names give WIFIAndCMNET,
                // wap-style names give CMWAP, and any other name leaves NONET.
                if (!cursor.isAfterLast()) {
                    String apn = cursor.getString(1);
                    if (apn.equalsIgnoreCase("cmnet") || apn.equalsIgnoreCase("3gnet") || apn.equalsIgnoreCase("uninet") || apn.equalsIgnoreCase("#777") || apn.equalsIgnoreCase("ctnet") || apn.equalsIgnoreCase("internet")) {
                        extraInfo = "WIFIAndCMNET";
                    }
                    if (apn.equalsIgnoreCase("cmwap") || apn.equalsIgnoreCase("3gwap") || apn.equalsIgnoreCase("uniwap")) {
                        extraInfo = "CMWAP";
                    }

                } else {
                    // Queries every column again and checks the user column of the first row for
                    // ctnet.
                    Cursor cmnNetTyCur = context.getContentResolver().query(SdkConfig.apnUri, null, null, null, null);
                    cmnNetTyCur.moveToFirst();
                    String normal = cmnNetTyCur.getString(cmnNetTyCur.getColumnIndex("user"));
                    if (normal.equalsIgnoreCase("ctnet")) {
                        extraInfo = "WIFIAndCMNET";
                    }
                    cmnNetTyCur.close();
                }
            }
            cursor.close();
        } catch (Exception e) {
        }
        return extraInfo;
    }
}
