package com.nornenix.adpter;

import java.util.ArrayList;

/**
 * Told by AmountAdapter whenever an amount option of a bill is checked or unchecked. The list holds
 * the values of the checked options in the order they were checked; the same list instance is
 * passed on every change.
 */
public interface AmountSelectionListener {

    void onSelectionChanged(ArrayList<String> selectedAmounts);
}
