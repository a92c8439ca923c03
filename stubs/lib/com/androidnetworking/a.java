// Stand-in for Fast Android Networking (not served by any registry here): "a" is the shrunk name
// of AndroidNetworking; b(url) starts a POST request builder like AndroidNetworking.b(url).
package com.androidnetworking;

public class a {

    public static com.androidnetworking.common.a.j b(String url) {
        return AndroidNetworking.b(url);
    }
}
