/*
 * A process-wide singleton: start() checks for the location service, either location permission
 * and an enabled provider, and returns without any callback if one is missing. The cached-fix path
 * and the single-update path both end in onLocation, so the stored value and the listener get the
 * same converted bean.
 */
package com.dradenex.weather.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import common.support.location.bean.Location;
import common.support.utils.Logger;

/**
 * Device location through Android's LocationManager: the last known fix at once, else one fresh
 * update. The latest location is kept for getLocation(); the listener (may be null) gets it.
 */
public class LocationHelper {

    private static LocationHelper instance;
    /**
     * Null until the first fix arrives; each later fix replaces it.
     */
    private Location location;

    public interface GetLocationListener {
        void getLocation(Location location);
    }

    /**
     * Synchronized so two threads calling first cannot build two instances.
     */
    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    public Location getLocation() {
        return location;
    }

    public void start(final GetLocationListener listener, Context context) {
        LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null || (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            Logger.i("LocationHelper", "no location permission");
            return;
        }
        // An empty Criteria with enabledOnly true lets the manager pick among enabled providers
        // only, or return null when none is enabled.
        String provider = manager.getBestProvider(new Criteria(), true);
        if (provider == null) {
            Logger.i("LocationHelper", "no location provider enabled");
            return;
        }
        // A cached fix may be old, but using it skips the wait, and no update is requested then.
        android.location.Location last = manager.getLastKnownLocation(provider);
        if (last != null) {
            onLocation(last, listener);
            return;
        }
        // Exactly one update is delivered; the main looper runs the callback on the UI thread, so
        // start() need not be called from a thread with its own looper.
        manager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(android.location.Location fix) {
                onLocation(fix, listener);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, Looper.getMainLooper());
    }

    /**
     * Only longitude and latitude are copied; the rest of the Android fix is dropped.
     */
    private void onLocation(android.location.Location fix, GetLocationListener listener) {
        Location result = new Location();
        result.longitude = fix.getLongitude();
        result.latitude = fix.getLatitude();
        location = result;
        if (listener != null) {
            listener.getLocation(result);
        }
    }
}
