// Stand-in for EasyLocation (com.akhgupta.easylocation, not served by any registry here): the
// location request builder. setLocationRequest(LocationRequest) the request (its priority picks
// the providers), setFallBackToLastLocationTime(ms) how long to wait for a fresh fix before
// handing over the last known location, setLocationPermissionDialogTitle/Message and
// ...NegativeButtonText/...PositiveButtonText the dialog that asks again for the location
// permission, setLocationSettingsDialogTitle/Message the dialog shown when location is switched
// off (its button opens the location settings), build() makes the request.
package com.akhgupta.easylocation;

import com.google.android.gms.location.LocationRequest;

public class EasyLocationRequestBuilder {

    LocationRequest locationRequest;
    long fallbackMillis;
    String permissionTitle;
    String permissionMessage;
    String negativeText;
    String positiveText;
    String settingsTitle;
    String settingsMessage;

    public EasyLocationRequestBuilder setLocationRequest(LocationRequest locationRequest) {
        this.locationRequest = locationRequest;
        return this;
    }

    public EasyLocationRequestBuilder setFallBackToLastLocationTime(int fallbackMillis) {
        this.fallbackMillis = fallbackMillis;
        return this;
    }

    public EasyLocationRequestBuilder setLocationPermissionDialogTitle(String permissionTitle) {
        this.permissionTitle = permissionTitle;
        return this;
    }

    public EasyLocationRequestBuilder setLocationPermissionDialogMessage(String permissionMessage) {
        this.permissionMessage = permissionMessage;
        return this;
    }

    public EasyLocationRequestBuilder setLocationPermissionDialogNegativeButtonText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public EasyLocationRequestBuilder setLocationPermissionDialogPositiveButtonText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public EasyLocationRequestBuilder setLocationSettingsDialogTitle(String settingsTitle) {
        this.settingsTitle = settingsTitle;
        return this;
    }

    public EasyLocationRequestBuilder setLocationSettingsDialogMessage(String settingsMessage) {
        this.settingsMessage = settingsMessage;
        return this;
    }

    public EasyLocationRequest build() {
        return new EasyLocationRequest(this);
    }
}
