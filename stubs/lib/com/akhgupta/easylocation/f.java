// Stand-in for EasyLocation (com.akhgupta.easylocation, not served by any registry here): "f" is
// the shrunk name of the location request builder. Meanings, read from the callers:
// g(LocationRequest) the request (its priority picks the providers), b(ms) how long to wait for a
// fresh fix before handing over the last known location, f(title) and c(message) the dialog that
// asks again for the location permission, d(text) its cancel button, e(text) its go-ahead button,
// i(message) the dialog shown when location is switched off, h(text) its button that opens the
// location settings, a() builds the request.
package com.akhgupta.easylocation;

import com.google.android.gms.location.LocationRequest;

public class f {

    LocationRequest locationRequest;
    long fallbackMillis;
    String permissionTitle;
    String permissionMessage;
    String negativeText;
    String positiveText;
    String settingsMessage;
    String settingsText;

    public f g(LocationRequest locationRequest) {
        this.locationRequest = locationRequest;
        return this;
    }

    public f b(int fallbackMillis) {
        this.fallbackMillis = fallbackMillis;
        return this;
    }

    public f f(String permissionTitle) {
        this.permissionTitle = permissionTitle;
        return this;
    }

    public f c(String permissionMessage) {
        this.permissionMessage = permissionMessage;
        return this;
    }

    public f d(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public f e(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public f i(String settingsMessage) {
        this.settingsMessage = settingsMessage;
        return this;
    }

    public f h(String settingsText) {
        this.settingsText = settingsText;
        return this;
    }

    public e a() {
        return new e(this);
    }
}
