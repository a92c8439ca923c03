package com.norvalia.InterfaceLib;

/**
 * Receives the one text result of a request task (a status code, a message or a value, as each task
 * documents).
 */
public interface StringCallback {
    void onResult(String result);
}
