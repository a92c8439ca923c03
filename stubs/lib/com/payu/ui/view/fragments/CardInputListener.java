// Stand-in for PayU CheckoutPro (com.payu.ui.view.fragments; the checkout needs PayU's servers,
// which cannot be had here): told by CardInputWatcher of the text of a card field after each
// edit, with the id of that field (null when the watcher has no field).
package com.payu.ui.view.fragments;

public interface CardInputListener {

    void onInputChanged(String text, Integer viewId);
}
