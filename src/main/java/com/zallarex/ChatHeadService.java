/*
 * Shows a floating image over other apps as a system-alert window and lets the user drag it around
 * the screen. onCreate adds the view at offset (0, 100) from the top-left corner and attaches a
 * touch listener. On press, the listener records the window offset and the raw touch point. On
 * each move, it sets the offset to the recorded offset plus the finger's travel and pushes the new
 * layout to the window manager. onDestroy removes the view again.
 */
package com.zallarex;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class ChatHeadService extends Service {

    private WindowManager windowManager;
    private ImageView chatHead;

    @Override public void onCreate() {
        super.onCreate();

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        chatHead = new ImageView(this);
        chatHead.setImageResource(R.drawable.icon);

        // Size wraps the image; the window is not focusable, so key input keeps going to whatever
        // app is underneath; translucent format lets the icon's transparent pixels show through.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
        		WindowManager.LayoutParams.WRAP_CONTENT, 
        		WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
		        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        		PixelFormat.TRANSLUCENT);

        // With top-left gravity, x and y count from the screen's top-left corner, so raw screen
        // deltas can be added to them directly.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 100;

        windowManager.addView(chatHead, params);

        chatHead.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            // Raw coordinates are used because the view itself moves; view-relative coordinates
            // would shift after each layout update. Example: pressing at raw (50, 300) while
            // params are (0, 100), then moving to (80, 340), gives params (30, 140).
            @Override public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Returning true for DOWN, MOVE and UP keeps the whole gesture coming to
                        // this listener; any other action returns false.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        params.y = initialY + (int) (event.getRawY() - initialTouchY);
                        windowManager.updateViewLayout(chatHead, params);
                        return true;
                }
                return false;
            }
        });
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Guards against removing a view that was never created.
        if (chatHead != null) windowManager.removeView(chatHead);
    }

    @Override public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

}
