package com.zallarex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.norvalia.BasePage;

/**
 * Network change receiver. BaseActivity enables it once the member reaches the home page and
 * disables it at logout; while enabled it tells the member when the connection is lost.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!BasePage.isNetworkConnected(context)) {
            Toast.makeText(context, context.getResources().getString(R.string.checkinternet), Toast.LENGTH_LONG).show();
        }
    }
}
