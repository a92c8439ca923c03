// Stand-in for EasyLocation (com.akhgupta.easylocation, not served by any registry here): "e" is
// the shrunk name of the location request that the builder "f" makes and that b.z0 runs.
package com.akhgupta.easylocation;

import com.google.android.gms.location.LocationRequest;

public class e {

    final LocationRequest locationRequest;
    final long fallbackMillis;
    final String permissionTitle;
    final String permissionMessage;
    final String negativeText;
    final String positiveText;
    final String settingsMessage;
    final String settingsText;

    e(f builder) {
        locationRequest = builder.locationRequest;
        fallbackMillis = builder.fallbackMillis;
        permissionTitle = builder.permissionTitle;
        permissionMessage = builder.permissionMessage;
        negativeText = builder.negativeText;
        positiveText = builder.positiveText;
        settingsMessage = builder.settingsMessage;
        settingsText = builder.settingsText;
    }
}
