// Stand-in for EasyLocation (com.akhgupta.easylocation, not served by any registry here): the
// location request that EasyLocationRequestBuilder makes and that
// EasyLocationAppCompatActivity.requestSingleLocationFix runs.
package com.akhgupta.easylocation;

import com.google.android.gms.location.LocationRequest;

public class EasyLocationRequest {

    final LocationRequest locationRequest;
    final long fallbackMillis;
    final String permissionTitle;
    final String permissionMessage;
    final String negativeText;
    final String positiveText;
    final String settingsTitle;
    final String settingsMessage;

    EasyLocationRequest(EasyLocationRequestBuilder builder) {
        locationRequest = builder.locationRequest;
        fallbackMillis = builder.fallbackMillis;
        permissionTitle = builder.permissionTitle;
        permissionMessage = builder.permissionMessage;
        negativeText = builder.negativeText;
        positiveText = builder.positiveText;
        settingsTitle = builder.settingsTitle;
        settingsMessage = builder.settingsMessage;
    }
}
