// Stand-in for Fast Android Networking (not served by any registry here): "a" is the shrunk name
// of the request error. a() is the reply body, b() the HTTP status (0 when no reply came) and
// c() the error detail ("responseFromServerError" or "connectionError").
package com.androidnetworking.error;

public class a extends Exception {

    private final int errorCode;
    private final String errorDetail;
    private final String errorBody;

    protected a(int errorCode, String errorDetail, String errorBody, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
        this.errorBody = errorBody;
    }

    /** The reply body, or null when no reply came. */
    public String a() {
        return errorBody;
    }

    /** The HTTP status of the reply, 0 when no reply came. */
    public int b() {
        return errorCode;
    }

    /** The error detail. */
    public String c() {
        return errorDetail;
    }
}
