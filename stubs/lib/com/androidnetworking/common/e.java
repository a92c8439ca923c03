// Stand-in for Fast Android Networking (not served by any registry here): "e" is the shrunk name
// of the request priority (Priority).
package com.androidnetworking.common;

public enum e {
    MEDIUM,
    HIGH
}
