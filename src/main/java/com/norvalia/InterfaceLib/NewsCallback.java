package com.norvalia.InterfaceLib;

/**
 * Receives the news text for the home screen's news footer. No class in the tree calls it yet; the
 * method is the one HomePage implements.
 */
public interface NewsCallback {
    void onNewsLoaded(String news);
}
