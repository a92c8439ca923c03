package com.norvalia.InterfaceLib;

/**
 * Implemented by screens that offer a choice dialog: receives the index of the chosen option.
 */
public interface OnOptionSelectedListener {
    void onOptionSelected(int which);
}
