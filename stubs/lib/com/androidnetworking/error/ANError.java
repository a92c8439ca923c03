// Stand-in for Fast Android Networking (not served by any registry here): the error handed to
// the listeners when a request fails. It is also the shrunk type error.a, so a(), b() and c()
// give the same values as getErrorBody(), getErrorCode() and getErrorDetail().
package com.androidnetworking.error;

public class ANError extends a {

    public ANError(int errorCode, String errorDetail, String errorBody, String message, Throwable cause) {
        super(errorCode, errorDetail, errorBody, message, cause);
    }

    public int getErrorCode() {
        return b();
    }

    public String getErrorDetail() {
        return c();
    }

    public String getErrorBody() {
        return a();
    }
}
