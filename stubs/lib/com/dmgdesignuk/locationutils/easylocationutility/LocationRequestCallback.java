// Stand-in for DmgLocationUtils (com.dmgdesignuk.locationutils, not served by any registry here):
// the callback of a location request. onLocationResult(location) gets each location found,
// onFailedRequest(message) is told why no location can be had.
package com.dmgdesignuk.locationutils.easylocationutility;

import android.location.Location;

public interface LocationRequestCallback {

    /** A location was found. */
    void onLocationResult(Location location);

    /** No location can be had; the message says why. */
    void onFailedRequest(String message);
}
