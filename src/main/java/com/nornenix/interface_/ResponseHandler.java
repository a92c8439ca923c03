package com.nornenix.interface_;

import org.json.JSONException;
import org.json.JSONObject;

public interface ResponseHandler {
    /**
     * Callback handed a response of type JSONObject; handle may pass a JSONException up to its caller.
     */
    void handle(JSONObject responseData) throws JSONException;
    final class ResponseHandlerHelper {
        public static void handle(ResponseHandler responseHandler, JSONObject response) {}
    }
}
