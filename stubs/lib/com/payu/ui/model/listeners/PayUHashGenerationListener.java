// Stand-in for PayU CheckoutPro (com.payu.ui.model.listeners; the checkout needs PayU's servers,
// which cannot be had here): takes the hashes the app computed for a checkout, keyed by hash name.
package com.payu.ui.model.listeners;

import java.util.HashMap;

public interface PayUHashGenerationListener {

    void onHashGenerated(HashMap<String, String> hashes);
}
