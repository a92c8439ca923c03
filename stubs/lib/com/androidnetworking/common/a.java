// Stand-in for Fast Android Networking (not served by any registry here): "a" is the shrunk name
// of ANRequest. Callers only name its nested builder type, a.j, which is ANRequest.j inherited.
package com.androidnetworking.common;

public abstract class a extends ANRequest {

    private a(PostRequestBuilder builder) {
        super(builder);
    }
}
