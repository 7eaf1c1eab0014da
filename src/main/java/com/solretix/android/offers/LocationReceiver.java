/*
 * Receives a location result string from com.baidu.location. It pulls the point and address out of
 * the content object and stores them, together with the current date, in the "location"
 * preferences that LocationCache reads. Whatever the result, it then calls b() on
 * LocationHelper.locationClient, clears that client and resets LocationHelper.locating.
 */
package com.solretix.android.offers;

import org.json.JSONException;
import org.json.JSONObject;

import com.solretix.android.offers.util.StringUtil;

public final class LocationReceiver implements com.baidu.location.j {

    @Override
    public final void a(String res) {
            if (res != null) {
                try {
                    JSONObject json = new JSONObject(res.toString());
                    json = json.getJSONObject("content");
                    JSONObject point = json.getJSONObject("point");
                    JSONObject addr = json.getJSONObject("addr");
                    // The point's y is stored first and x second, giving the format
                    // y,x#province,city,street.
                    String x = point.getString("y");
                    String y = point.getString("x");
                    String locationdataNew = x + "," + y + "#"
                            + addr.getString("province")
                            + "," + addr.getString("city")
                            + "," + addr.getString("street");
                    String locationdateNew = AppUtils.getCurrentDate(LocationHelper.context);
                    System.out.println("res: "+locationdataNew);
                    // Nothing is stored when both province and city are empty.
                    if (StringUtil.isNotEmpty(addr.getString("province"))
                            || StringUtil.isNotEmpty(addr.getString("city"))) {
                        // store co-ordinates found
                        AppUtils.putPreference(LocationHelper.context, "location",
                                "locationdataNew", locationdataNew);
                        AppUtils.putPreference(LocationHelper.context, "location",
                                "locationdateNew", locationdateNew);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            // This cleanup runs even when res is null or the JSON fails to parse.
            if (LocationHelper.locationClient != null) {
                LocationHelper.locationClient.b();
                LocationHelper.locationClient = null;
            }
            
            LocationHelper.locating = false;
            
        }
}
