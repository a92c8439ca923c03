// Stand-in for DmgLocationUtils (com.dmgdesignuk.locationutils, not served by any registry here):
// "b" is the shrunk name of the callback of a location request. a(location) gets each location
// found, b(message) is told why no location can be had.
package com.dmgdesignuk.locationutils.easylocationutility;

import android.location.Location;

public interface b {

    /** A location was found. */
    void a(Location location);

    /** No location can be had; the message says why. */
    void b(String message);
}
