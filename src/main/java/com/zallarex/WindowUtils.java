package com.zallarex;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Window measures the chat screen needs to work out the keyboard height.
 */
public class WindowUtils {

    /**
     * Height of the status bar in pixels, set by Chat_main_Activity.
     */
    public static int statusBarHeight = 0;

    /**
     * The bottom system inset (navigation bar) of the window holding the view, 0 when unknown.
     */
    public static int getViewInset(View view) {
        if (view == null) {
            return 0;
        }
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(view);
        if (insets == null) {
            return 0;
        }
        return insets.getSystemWindowInsetBottom();
    }
}
