package com.zallarex;

import android.os.Bundle;

/**
 * Activity that only runs AppCompatActivity setup and sets no layout of its own.
 */
public class AlertDialogActivity extends androidx.appcompat.app.AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
