/*
 * Starts the EcommReportInput screen from the activity it is given, keeping no state of its own.
 */
package com.ecommerce.modulelib;

import android.app.Activity;
import android.content.Intent;

public class EcommReportLauncher {
    public static void openReportInput(Activity activity) {
        Intent intent = new Intent(activity, EcommReportInput.class);
        activity.startActivity(intent);
    }
}
