// Stand-in for Fast Android Networking (not served by any registry here): the error handed to
// the listeners when a request fails. getErrorBody() is the reply body, getErrorCode() the HTTP
// status (0 when no reply came) and getErrorDetail() the error detail ("responseFromServerError"
// or "connectionError").
package com.androidnetworking.error;

public class ANError extends Exception {

    private final int errorCode;
    private final String errorDetail;
    private final String errorBody;

    public ANError(int errorCode, String errorDetail, String errorBody, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
        this.errorBody = errorBody;
    }

    /** The reply body, or null when no reply came. */
    public String getErrorBody() {
        return errorBody;
    }

    /** The HTTP status of the reply, 0 when no reply came. */
    public int getErrorCode() {
        return errorCode;
    }

    /** The error detail. */
    public String getErrorDetail() {
        return errorDetail;
    }
}
