package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client (old SDK, by shape): a(String) coordinate type,
 * b(String) address type, a(b)/a(j) listeners, a() start, b() stop, c() request a location.
 * It answers from the platform's LocationManager (last known fix) and Geocoder, on the main
 * thread; with no fix it answers null, as a failed lookup.
 */
public class c {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String coordType;
    private String addrType;
    private b startListener;
    private j resultListener;
    private boolean started;

    public c(Context context) {
        this.context = context;
    }

    public void a(String coordType) {
        this.coordType = coordType;
    }

    public void b(String addrType) {
        this.addrType = addrType;
    }

    public void a(b listener) {
        this.startListener = listener;
    }

    public void a(j listener) {
        this.resultListener = listener;
    }

    /** Starts the client; the start listener hears of it on the main thread. */
    public void a() {
        started = true;
        main.post(new Runnable() {
            public void run() {
                if (started && startListener != null) startListener.a();
            }
        });
    }

    /** Stops the client: no further callbacks. */
    public void b() {
        started = false;
    }

    /** Asks for a location; the result listener gets it as JSON, or null when there is none. */
    public void c() {
        if (!started) return;
        final String json = locate();
        main.post(new Runnable() {
            public void run() {
                if (started && resultListener != null) resultListener.a(json);
            }
        });
    }

    private String locate() {
        Location fix = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (fix == null || l.getTime() > fix.getTime())) fix = l;
            }
        } catch (RuntimeException e) {
            fix = null; // no permission or no location service
        }
        if (fix == null) return null;
        String province = "", city = "", street = "";
        if (addrType != null && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    province = a.getAdminArea() == null ? "" : a.getAdminArea();
                    city = a.getLocality() == null ? "" : a.getLocality();
                    street = a.getThoroughfare() == null ? "" : a.getThoroughfare();
                }
            } catch (Exception e) {
                // no geocoder answer: the address stays blank
            }
        }
        try {
            // The coordinate type set through a(String) is never read here: x and y are the
            // platform fix's longitude and latitude as the device reports them. Baidu's SDK
            // instead returns its result in the requested coordinate system, such as bd09ll or
            // gcj02.
            JSONObject point = new JSONObject().put("x", String.valueOf(fix.getLongitude()))
                    .put("y", String.valueOf(fix.getLatitude()));
            JSONObject addr = new JSONObject().put("province", province).put("city", city).put("street", street);
            return new JSONObject().put("content", new JSONObject().put("point", point).put("addr", addr)).toString();
        } catch (org.json.JSONException e) {
            return null;
        }
    }
}
