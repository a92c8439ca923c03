package com.nornenix.interface_;

import org.json.b;
import org.json.c;

public interface ResponseHandler {
    /**
     * Callback handed a response of type c; handle may pass a b up to its caller.
     */
    void handle(c responseData) throws b;
    final class ResponseHandlerHelper {
        public static void handle(ResponseHandler responseHandler, c response) {}
    }
}
