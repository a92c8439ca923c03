package com.zallarex.Interfaces;

/**
 * Implemented by HomePage: asks it to open the NP module home.
 */
public interface NovityPayListener {

    void onNovityPayRequested(int response);
}
