// Stand-in for DmgLocationUtils (com.dmgdesignuk.locationutils, not served by any registry here):
// the location utility an activity makes for itself. permissionIsGranted() tells whether the app
// holds a location permission; checkDeviceSettings(requestCode) checks that a location provider
// is switched on and, where none is, offers the user the location settings screen (started for a
// result with that code); getCurrentLocationUpdates(callback) asks the GPS and network providers
// of the LocationManager for location updates, handing the freshest last known location over
// first, all on the main thread; stopLocationUpdates() stops the updates.
package com.dmgdesignuk.locationutils.easylocationutility;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class EasyLocationUtility {

    private static final String TAG = "EasyLocationUtility";
    private static final long MIN_TIME_MS = 5000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationListener listener;

    public EasyLocationUtility(Activity activity) {
        this.activity = activity;
    }

    /** Whether the app holds the fine or the coarse location permission. */
    public boolean permissionIsGranted() {
        return isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                || isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Checks that a location provider is switched on; where none is, asks the user whether to
     * open the location settings, which are started for a result with the given request code.
     */
    public void checkDeviceSettings(final int requestCode) {
        LocationManager manager = locationManager();
        if (manager == null || activity.isFinishing()
                || isEnabled(manager, LocationManager.GPS_PROVIDER)
                || isEnabled(manager, LocationManager.NETWORK_PROVIDER)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("Location is switched off. Switch it on to continue.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivityForResult(
                                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
                        } catch (ActivityNotFoundException ex) {
                            Log.w(TAG, "No location settings screen", ex);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Asks for location updates; each location found goes to callback.onLocationResult on the
     * main thread until stopLocationUpdates() is called. When no location can be had
     * callback.onFailedRequest gets the reason.
     */
    public void getCurrentLocationUpdates(final LocationRequestCallback callback) {
        stopLocationUpdates();
        if (!permissionIsGranted()) {
            callback.onFailedRequest("Location permission is not granted");
            return;
        }
        LocationManager manager = locationManager();
        List<String> providers = manager != null ? enabledProviders(manager) : new ArrayList<String>();
        if (providers.isEmpty()) {
            callback.onFailedRequest("Location services are switched off");
            return;
        }
        final LocationListener current = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (listener == this && location != null) {
                    callback.onLocationResult(location);
                }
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
        };
        listener = current;
        try {
            for (String provider : providers) {
                manager.requestLocationUpdates(provider, MIN_TIME_MS, 0f, current, Looper.getMainLooper());
            }
        } catch (SecurityException ex) {
            stopLocationUpdates();
            callback.onFailedRequest("Location permission is not granted");
            return;
        }
        final Location last = lastKnownLocation(manager, providers);
        if (last != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == current) {
                        callback.onLocationResult(last);
                    }
                }
            });
        }
    }

    /** Stops the location updates. */
    public void stopLocationUpdates() {
        if (listener != null) {
            LocationManager manager = locationManager();
            if (manager != null) {
                manager.removeUpdates(listener);
            }
            listener = null;
        }
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private LocationManager locationManager() {
        return (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The switched-on providers the app may ask; GPS needs the fine permission. */
    private List<String> enabledProviders(LocationManager manager) {
        List<String> providers = new ArrayList<>();
        if (isGranted(Manifest.permission.ACCESS_FINE_LOCATION) && isEnabled(manager, LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (isEnabled(manager, LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    private static boolean isEnabled(LocationManager manager, String provider) {
        try {
            return manager.isProviderEnabled(provider);
        } catch (RuntimeException ex) {
            return false;
        }
    }

    private static Location lastKnownLocation(LocationManager manager, List<String> providers) {
        Location best = null;
        for (String provider : providers) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException ex) {
                Log.w(TAG, "No access to the last location of " + provider, ex);
            }
        }
        return best;
    }
}
