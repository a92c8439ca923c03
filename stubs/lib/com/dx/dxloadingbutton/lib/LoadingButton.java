// Stand-in for DxLoadingButton (com.dx.dxloadingbutton.lib, not served by any registry here): a
// button, usable in XML, that shows the state of the work it started in its text: startLoading()
// (shows "Loading..." and ignores clicks), loadingSuccessful() (shows "Success"), loadingFailed()
// (shows "Failed", then its own text again), cancelLoading() and reset() (both show its own text
// again and take clicks).
package com.dx.dxloadingbutton.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class LoadingButton extends AppCompatButton {

    private static final long FAILED_SHOWN_MS = 1500L;

    private static final int IDLE = 0;
    private static final int LOADING = 1;
    private static final int SUCCESS = 2;
    private static final int FAILED = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CharSequence idleText;
    private int state = IDLE;

    private final Runnable backToIdle = new Runnable() {
        @Override
        public void run() {
            if (state == FAILED) {
                showIdle();
            }
        }
    };

    public LoadingButton(Context context) {
        super(context);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The work has started. */
    public void startLoading() {
        if (state == IDLE) {
            idleText = getText();
        }
        handler.removeCallbacks(backToIdle);
        state = LOADING;
        setText("Loading...");
    }

    /** The work succeeded. */
    public void loadingSuccessful() {
        handler.removeCallbacks(backToIdle);
        keepIdleText();
        state = SUCCESS;
        setText("Success");
    }

    /** The work failed; the button's own text comes back shortly after. */
    public void loadingFailed() {
        keepIdleText();
        state = FAILED;
        setText("Failed");
        handler.removeCallbacks(backToIdle);
        handler.postDelayed(backToIdle, FAILED_SHOWN_MS);
    }

    /** The work was not done. */
    public void cancelLoading() {
        handler.removeCallbacks(backToIdle);
        showIdle();
    }

    /** Back to the button's own text. */
    public void reset() {
        handler.removeCallbacks(backToIdle);
        showIdle();
    }

    /** Clicks are ignored while loading. */
    @Override
    public boolean performClick() {
        if (state == LOADING) {
            return false;
        }
        return super.performClick();
    }

    private void keepIdleText() {
        if (state == IDLE) {
            idleText = getText();
        }
    }

    private void showIdle() {
        state = IDLE;
        if (idleText != null) {
            setText(idleText);
        }
    }
}
