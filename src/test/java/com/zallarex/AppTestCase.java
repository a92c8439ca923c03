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
        // Each test is a fresh start of the app: the screens of earlier tests stay registered with
        // the process-wide local broadcast manager, so it is made anew.
        java.lang.reflect.Field broadcasts = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // and the app's once-per-process state starts as on a fresh start.
        com.norvalia.AppConstants.serviceItems = null;
        com.norvalia.AppConstants.billServiceItems = null;
        BaseActivity.loadServicesOnStart = true;
        BaseActivity.loadMembersOnStart = true;
        server = BackendStandIn.start(0);
        System.setProperty("zallarex.server", server.address());
        Application app = RuntimeEnvironment.getApplication();
        // A device has its shared storage mounted (pictures go there, not to the host's /data).
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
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
            return now - quiet[0] > 500;
        });
    }

    /** The screen the activity started last, created and shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Await.until(() -> shadowOf(from).peekNextStartedActivity() != null);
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

    /** Logs in through the launcher screen and returns the home screen it opens. */
    protected HomePage loginAs(String user, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.username, user);
        type(login, R.id.password, password);
        ((android.widget.CheckBox) login.findViewById(R.id.chek_termcon)).setChecked(true);
        click(login, R.id.login_layout);
        settle();
        return next(login, HomePage.class);
    }

    /** The report list the last report was opened from. */
    protected ReportList reports;

    /** Logs in, taps the Reports tile and picks the report with that title. */
    protected <T extends Activity> T report(String user, String password, String title, Class<T> screen) {
        HomePage home = loginAs(user, password);
        tap(home, "Reports");
        reports = next(home, ReportList.class);
        android.widget.ListView list = reports.findViewById(R.id.list_report);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((com.zallarex.Beans.MenuItemBean) list.getAdapter().getItem(i)).title)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                settle();
                T opened = next(reports, screen);
                settle();
                return opened;
            }
        }
        throw new AssertionError("no report " + title);
    }

    /** Picks the drawer entry with that title, as a tap on its row does. */
    protected static void drawer(Activity activity, String title) {
        android.widget.ListView list = activity.findViewById(com.norvalia.IdRes.drawer_list);
        android.widget.ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof com.norvalia.BeansLib.MenuItem2 && title.equals(((com.norvalia.BeansLib.MenuItem2) item).getTitle())) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no drawer entry " + title);
    }

    /** Clicks the tile, row or button that shows this text, as a tap on it does. */
    protected static void tap(Activity activity, String text) {
        View found = find(activity.getWindow().getDecorView(), text);
        if (found == null) throw new AssertionError("nothing shows " + text);
        for (View v = found; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof androidx.recyclerview.widget.RecyclerView || v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError(text + " is not clickable");
    }

    /** Whether the screen shows this text. */
    protected static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View hit = find(group.getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** Clicks the button of the dialog on screen that shows this text. */
    protected static void clickDialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : new int[] {android.R.id.button1, android.R.id.button2, android.R.id.button3}) {
            android.widget.Button button = dialog.findViewById(id);
            if (button != null && text.equalsIgnoreCase(button.getText().toString())) {
                button.performClick();
                Await.until(() -> true);
                return;
            }
        }
        throw new AssertionError("no dialog button " + text);
    }

    /** The message of the dialog on screen, or null. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
