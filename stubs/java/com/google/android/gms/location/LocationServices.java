package com.google.android.gms.location;

import android.app.Activity;

/**
 * Stand-in for Google Play services location's LocationServices: hands out the fused location
 * client, here backed by Android's own LocationManager.
 */
public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
