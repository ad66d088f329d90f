package com.dradenex.information.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * At the main screen's start, asks for the location permission that local news and the location
 * fetched by LocationHelper need, when it has not been granted yet.
 */
public class NewsHelper {

    private static final int REQUEST_LOCATION = 1025;
    private static NewsHelper instance;

    public static synchronized NewsHelper getInstance() {
        if (instance == null) {
            instance = new NewsHelper();
        }
        return instance;
    }

    public void checkPermission(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        }
    }
}
