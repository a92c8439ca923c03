// Stand-in for Fast Android Networking (not served by any registry here): "p" is the shrunk name
// of the string reply listener; a(error) is its error callback.
package com.androidnetworking.interfaces;

public interface p {

    void onResponse(String response);

    void a(com.androidnetworking.error.a anError);
}
