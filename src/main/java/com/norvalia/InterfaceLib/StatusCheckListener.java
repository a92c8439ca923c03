package com.norvalia.InterfaceLib;

/**
 * Marks a screen that checks a status; no method is called through it yet.
 */
public interface StatusCheckListener {

    /**
     * Shows the outcome of the last status answer kept in Session.
     */
    void showStatusDialog();
}
