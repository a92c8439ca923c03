package com.zallarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.zallarex.standin.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs screens of the app against the backend stand-in on 127.0.0.1, as a person would use them:
 * start a screen, type, click, and let the app run until its requests are answered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected BackendStandIn server;

    @Before
    public void startServer() throws Exception {
        server = BackendStandIn.start(0);
        System.setProperty("zallarex.server", server.address());
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.zallarex.com.squareup.picasso");
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @After
    public void stopServer() {
        System.clearProperty("zallarex.server");
        server.stop();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Runs the app until the server has been quiet for a moment. */
    protected void settle() {
        long[] quiet = {System.currentTimeMillis()};
        Await.until(() -> {
            long now = System.currentTimeMillis();
            if (server.busy.get() > 0 || now - server.lastRequestAt < 300) quiet[0] = now;
            return now - quiet[0] > 300;
        });
    }

    /** The screen the activity started last, created and shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null
                || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** The message of the dialog on screen, or null. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
