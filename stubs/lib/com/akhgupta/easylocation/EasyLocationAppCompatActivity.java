// Stand-in for EasyLocation (com.akhgupta.easylocation, not served by any registry here): the
// activity base class that finds the device's location. requestSingleLocationFix(request) asks
// for the location permission where it is not granted, then asks the GPS or network provider for
// one fresh fix and hands it to onLocationReceived(location); when no fix comes within the
// request's wait time the last known location is handed over instead. Callbacks to the subclass:
// onLocationReceived(location) a location was found, onLocationProviderEnabled() a provider was
// switched on, onLocationProviderDisabled() a provider was switched off,
// onLocationPermissionGranted() the permission was granted, onLocationPermissionDenied() the
// permission was denied.
package com.akhgupta.easylocation;

import android.Manifest;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;
import java.util.List;

public abstract class EasyLocationAppCompatActivity extends AppCompatActivity {

    private static final String TAG = "EasyLocation";
    private static final int PERMISSION_REQUEST_CODE = 7301;
    private static final int SETTINGS_REQUEST_CODE = 7302;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private EasyLocationRequest locationRequest;
    private LocationListener locationListener;
    private Runnable fallback;
    private boolean permissionDenied;
    private AlertDialog dialog;

    /** A location was found. */
    public abstract void onLocationReceived(Location location);

    /** A location provider was switched on. */
    public abstract void onLocationProviderEnabled();

    /** A location provider was switched off. */
    public abstract void onLocationProviderDisabled();

    /** The location permission was granted. */
    public void onLocationPermissionGranted() {
    }

    /** The location permission was denied. */
    public abstract void onLocationPermissionDenied();

    /**
     * Starts finding the location for the given request (or, when null, the last request given).
     * After a denial the permission is asked again only through the dialog of the request, so
     * each new ask waits for the user.
     */
    public void requestSingleLocationFix(EasyLocationRequest request) {
        if (request != null) {
            locationRequest = request;
        }
        if (locationRequest == null || isFinishing()) {
            return;
        }
        if (hasPermission()) {
            startLocating();
        } else if (permissionDenied
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            showPermissionDialog();
        } else {
            askPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        boolean granted = false;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            }
        }
        if (granted) {
            permissionDenied = false;
            onLocationPermissionGranted();
            startLocating();
        } else {
            permissionDenied = true;
            onLocationPermissionDenied();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != SETTINGS_REQUEST_CODE || locationRequest == null || !hasPermission()) {
            return;
        }
        if (enabledProviders(locationManager()).isEmpty()) {
            onLocationProviderDisabled();
        } else {
            startLocating();
        }
    }

    @Override
    protected void onDestroy() {
        stopLocating();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    private boolean hasPermission() {
        return isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                || isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void askPermission() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        }, PERMISSION_REQUEST_CODE);
    }

    private LocationManager locationManager() {
        return (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    /** The switched-on providers to ask, in order; GPS needs the fine location permission. */
    private List<String> enabledProviders(LocationManager manager) {
        List<String> providers = new ArrayList<>();
        if (manager == null) {
            return providers;
        }
        boolean gps = isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                && isEnabled(manager, LocationManager.GPS_PROVIDER);
        boolean network = isEnabled(manager, LocationManager.NETWORK_PROVIDER);
        LocationRequest request = locationRequest != null ? locationRequest.locationRequest : null;
        boolean highAccuracy = request == null || request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY;
        if (highAccuracy) {
            if (gps) {
                providers.add(LocationManager.GPS_PROVIDER);
            }
            if (network) {
                providers.add(LocationManager.NETWORK_PROVIDER);
            }
        } else if (network) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        } else if (gps) {
            providers.add(LocationManager.GPS_PROVIDER);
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

    private void startLocating() {
        stopLocating();
        final LocationManager manager = locationManager();
        List<String> providers = enabledProviders(manager);
        if (providers.isEmpty()) {
            showSettingsDialog();
            return;
        }
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                stopLocating();
                onLocationReceived(location);
            }

            @Override
            public void onProviderEnabled(String provider) {
                onLocationProviderEnabled();
            }

            @Override
            public void onProviderDisabled(String provider) {
                onLocationProviderDisabled();
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };
        try {
            for (String provider : providers) {
                manager.requestLocationUpdates(provider, 0L, 0f, locationListener, Looper.getMainLooper());
            }
        } catch (SecurityException ex) {
            Log.w(TAG, "Location permission withdrawn", ex);
            stopLocating();
            permissionDenied = true;
            onLocationPermissionDenied();
            return;
        }
        fallback = new Runnable() {
            @Override
            public void run() {
                fallback = null;
                Location last = lastKnownLocation(manager);
                if (last != null) {
                    onLocationReceived(last);
                }
            }
        };
        handler.postDelayed(fallback, Math.max(0L, locationRequest.fallbackMillis));
    }

    private void stopLocating() {
        if (fallback != null) {
            handler.removeCallbacks(fallback);
            fallback = null;
        }
        if (locationListener != null) {
            LocationManager manager = locationManager();
            if (manager != null) {
                manager.removeUpdates(locationListener);
            }
            locationListener = null;
        }
    }

    /** The newest last known location of the providers this app may read, or null. */
    private Location lastKnownLocation(LocationManager manager) {
        Location best = null;
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            if (LocationManager.GPS_PROVIDER.equals(provider)
                    && !isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                continue;
            }
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (RuntimeException ex) {
                Log.w(TAG, "No last location from " + provider, ex);
            }
        }
        return best;
    }

    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(locationRequest.permissionTitle)
                .setMessage(locationRequest.permissionMessage)
                .setPositiveButton(textOr(locationRequest.positiveText, "OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        askPermission();
                    }
                })
                .setNegativeButton(textOr(locationRequest.negativeText, "Cancel"), null);
        showDialog(builder);
    }

    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(locationRequest.settingsTitle)
                .setMessage(locationRequest.settingsMessage)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        try {
                            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), SETTINGS_REQUEST_CODE);
                        } catch (ActivityNotFoundException ex) {
                            Log.w(TAG, "No location settings screen", ex);
                        }
                    }
                })
                .setNegativeButton(textOr(locationRequest.negativeText, "Cancel"), null);
        showDialog(builder);
    }

    private void showDialog(AlertDialog.Builder builder) {
        if (isFinishing() || (dialog != null && dialog.isShowing())) {
            return;
        }
        dialog = builder.show();
    }

    private static String textOr(String text, String fallbackText) {
        return text != null ? text : fallbackText;
    }
}
