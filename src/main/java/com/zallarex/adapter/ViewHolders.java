package com.zallarex.adapter;

import android.widget.TextView;

/**
 * View holders shared by the text spinner adapters.
 */
public class ViewHolders {

    /**
     * One row with a single text view.
     */
    public static class ViewHolder {
        public TextView text;
    }
}
