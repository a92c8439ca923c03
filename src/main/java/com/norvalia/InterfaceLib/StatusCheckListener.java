package com.norvalia.InterfaceLib;

/**
 * Marks a screen that checks a status; no method is called through it yet.
 */
public interface StatusCheckListener {
}
