/*
 * RelativeLayout that reports an estimated keyboard height to an attached KeyboardListener after
 * each layout pass.
 */
package com.zallarex.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zallarex.WindowUtils;

public class SizeNotifierRelativeLayout extends RelativeLayout {

    public KeyboardListener listener;
    private Rect visibleRect = new Rect();

    public SizeNotifierRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean isChanged, int l, int t, int r, int b) {
        super.onLayout(isChanged, l, t, r, b);

        // The usable height is the root height minus the status bar and the inset, and the visible
        // frame height is subtracted from it. For example, a root of 1920, a status bar of 60, an
        // inset of 0 and a frame from 0 to 1000 give 860. Without a listener, nothing is measured.
        if (listener != null) {
            View rootView = getRootView();
            int usableViewHeight = rootView.getHeight() - WindowUtils.statusBarHeight - WindowUtils.getViewInset(rootView);

            getWindowVisibleDisplayFrame(visibleRect);

            listener.onKeyboardHeightChanged(usableViewHeight - (visibleRect.bottom - visibleRect.top));
        }
    }

    public interface KeyboardListener {
        public void onKeyboardHeightChanged(int keyboardHeight);
    }
}
