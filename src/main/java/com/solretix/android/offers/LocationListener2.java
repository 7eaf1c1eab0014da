package com.solretix.android.offers;

interface LocationListener2 {

    void onLocationResult(String location, LocationResult address);

}
