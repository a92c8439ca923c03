// Part of the start host (see StartHost): one Robolectric session that starts the backend
// stand-in, points the app at it (system property zallarex.server), launches the launcher activity
// and then reads commands from standard input, one per line:
//   type <id or tag> <text>   put text into the field with that id name (or, for a field built
//                             with a tag only, that tag), as a person taps it and types; on a
//                             date picker, set the date given as d/m/yyyy
//   click <id, tag or text>   click the shown view with that id name, tag, shown text or content
//                             description (dialog buttons, list rows and rows below the fold
//                             included, the toolbar's "Open drawer" too); a spinner clicked opens
//                             its list of entries
//   menu <title>              pick an item of the screen's options menu
//   row <n> [<id>]            click row n (from 0) of the first list on the screen, or of the list
//                             with that id, or the button with that id in row n; on a spinner,
//                             choose its entry n
//   back                      press Back
//   show [<seconds>]          print the screen again, after letting that many seconds pass
//   quit                      end the session
// Commands act on the shown views of the newest window still showing (a dialog, or the popup of a
// spinner or of a field's suggestions; below a popup, the windows under it too), and while a
// drawer is open, on the drawer only, which covers the rest of the screen. After each
// command it runs the app until it is quiet (network replies included, and not while a progress
// dialog is up), letting the app's clock run on and drawing its frames as while a person waits;
// follows the screens it starts and finishes (pausing the one under first, then stopping it once
// covered; a start with FLAG_ACTIVITY_CLEAR_TOP closes the earlier screen of its class and those
// above it); answers as a device does where the app asks for permissions, the camera or the
// gallery (a plain picture); prints each message the backend stand-in sends (SMS or mail) as it is
// sent; then prints the current activity and the texts it shows (and every dialog, popup and
// toast; a web page by its address, and a page of the app's assets by its text too), and writes
// the screen to target/screen.png.
package com.zallarex.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsSeekBar;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartSession {

    static final String LAUNCHER = "com.zallarex.LoginActivity";
    /** How far the app's clock runs on after each command while the screen is quiet (a person reads it). */
    private static final long READING_MS = 5000;

    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final java.util.Map<Activity, Intent> startedBy = new java.util.HashMap<>();
    private BackendStandIn server;
    private int toastsShown;
    private int messagesShown;
    private View focused;

    @Test
    public void run() throws Exception {
        server = BackendStandIn.start(Integer.getInteger("zallarex.port", 0));
        System.setProperty("zallarex.server", server.address());
        // A spinner tells its listener of a choice as on a device: after it has laid out the
        // chosen entry, with that entry's view (Robolectric's own shortcut passes no view).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        Application app = RuntimeEnvironment.getApplication();
        // A device has its shared storage mounted, and creates the manifest's content providers
        // at start (Robolectric only on use).
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.zallarex.com.squareup.picasso");
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The device knows where it is: GPS and network location on, with a fix.
        android.location.LocationManager locations = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER}) {
            shadowOf(locations).setProviderEnabled(provider, true);
            android.location.Location fix = new android.location.Location(provider);
            fix.setLatitude(18.52);
            fix.setLongitude(73.85);
            fix.setAccuracy(12);
            fix.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(fix);
        }
        System.out.println("Backend stand-in at " + server.address() + " (agent retailer1 / pass123, SMS PIN 1234)");
        open(new Intent().setClassName(app, LAUNCHER));
        settle(READING_MS);
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.equals("quit")) break;
            long waited = 0;
            try {
                waited = command(line);
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            settle(READING_MS + waited);
            print();
        }
        server.stop();
    }

    /** Carries out one command; returns how many milliseconds more the person waits. */
    private long command(String line) {
        String[] parts = line.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "type": {
                String[] idText = arg.split("\\s+", 2);
                View view = byName(idText[0]);
                if (view instanceof DatePicker) {
                    // A date is set as a person sets it on the calendar, given as day/month/year.
                    String[] date = (idText.length > 1 ? idText[1] : "").split("[/.-]");
                    if (date.length != 3) throw new IllegalArgumentException("a date is typed as d/m/yyyy");
                    ((DatePicker) view).updateDate(Integer.parseInt(date[2]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[0]));
                    break;
                }
                if (!(view instanceof TextView)) throw new IllegalArgumentException("no shown text field " + idText[0]);
                view.requestFocus();
                // Typed text clears the field's error, as on a device, unless the app sets one anew.
                ReflectionHelpers.callInstanceMethod(view, "resetErrorChangedFlag");
                ((TextView) view).setText(idText.length > 1 ? idText[1] : "");
                ReflectionHelpers.callInstanceMethod(view, "hideErrorIfUnchanged");
                break;
            }
            case "click": {
                View view = byName(arg);
                if (view == null) view = byText(arg);
                if (view != null) {
                    click(view);
                } else if (!clickRow(arg)) {
                    // A tap on what an open drawer covers lands beside the drawer and closes it.
                    DrawerLayout covering = coveringDrawer(current().getWindow().getDecorView());
                    if (covering == null) throw new IllegalArgumentException("nothing to click: " + arg);
                    covering.closeDrawers();
                }
                break;
            }
            case "menu": {
                Activity activity = current();
                Menu menu = new RoboMenu(activity);
                activity.onCreateOptionsMenu(menu);
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    if (String.valueOf(item.getTitle()).equalsIgnoreCase(arg)) {
                        activity.onOptionsItemSelected(item);
                        return 0;
                    }
                }
                throw new IllegalArgumentException("no menu item " + arg);
            }
            case "row": {
                String[] nId = arg.split("\\s+", 2);
                int n = Integer.parseInt(nId[0]);
                View list = nId.length > 1 ? byName(nId[1]) : firstList(n);
                if (rows(list) < 0 && list != null) {
                    // The view of that id inside row n (a button in a row) of the first list.
                    list = firstList(n);
                    View in = rows(list) > n ? withId(row(list, n), nId[1]) : null;
                    if (in == null) throw new IllegalArgumentException("no " + nId[1] + " in row " + n);
                    in.performClick();
                    break;
                }
                if (rows(list) <= n) throw new IllegalArgumentException("no list with row " + arg);
                chooseRow(list, n);
                break;
            }
            case "back": {
                // A dialog or popup gets the key as on a device (one that cannot be cancelled stays).
                View top = top();
                if (top == current().getWindow().getDecorView()) {
                    current().onBackPressed();
                } else {
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                break;
            }
            case "show":
                return arg.isEmpty() ? 0 : Math.round(Double.parseDouble(arg) * 1000);
            default:
                throw new IllegalArgumentException("commands: type <id or tag> <text> | click <id, tag or text> | menu <title> | row <n> [<id>] | back | show [<seconds>] | quit");
        }
        return 0;
    }

    /** A click on a list row goes to its list; any other view is clicked. */
    private static void click(View view) {
        for (View child = view; !view.isClickable() && child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // A button in a row is clicked itself; a text in a tile or tab, through the view around it.
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
        target.performClick();
    }

    /** Clicks the list row (drawer entries and rows below the fold included) that shows the text. */
    private boolean clickRow(String text) {
        for (View window : reachable()) {
            for (View v : views(window, true)) {
                if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null && !(v instanceof Spinner)) {
                    AdapterView<?> list = (AdapterView<?>) v;
                    for (int i = 0; i < list.getAdapter().getCount(); i++) {
                        if (withText(list.getAdapter().getView(i, null, list), text) != null) {
                            chooseRow(list, i);
                            return true;
                        }
                    }
                } else if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
                    RecyclerView list = (RecyclerView) v;
                    int[] at = scrollOf(list);
                    for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                        View found = withText(item(list, i), text);
                        if (found != null) {
                            click(found);
                            return true;
                        }
                    }
                    scrollBack(list, at);
                }
            }
        }
        return false;
    }

    /** Clicks row n of a list, scrolled into sight; a spinner is opened and its entry n chosen. */
    private void chooseRow(View list, int n) {
        if (list instanceof Spinner) {
            list.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View entries = top() == current().getWindow().getDecorView() ? null : firstIn(top(), n);
            if (entries == null) throw new IllegalStateException("the spinner's list did not open");
            chooseRow(entries, n);
        } else if (list instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            adapterView.performItemClick(row(list, n), n, adapterView.getItemIdAtPosition(n));
        } else {
            View row = row(list, n);
            if (row == null) throw new IllegalStateException("row " + n + " cannot be brought into sight");
            if (!row.hasOnClickListeners()) {
                // A tile whose listener sits on a view inside it is tapped there.
                for (View v : views(row, true)) {
                    if (v.hasOnClickListeners()) {
                        row = v;
                        break;
                    }
                }
            }
            row.performClick();
        }
    }

    /** The view of row n of a list, scrolled into sight if it is below the fold. */
    private static View row(View list, int n) {
        if (list instanceof RecyclerView) return item((RecyclerView) list, n);
        AdapterView<?> adapterView = (AdapterView<?>) list;
        View row = adapterView.getChildAt(n - adapterView.getFirstVisiblePosition());
        if (row == null && list instanceof AbsListView) {
            adapterView.setSelection(n);
            layOut(list);
            row = adapterView.getChildAt(n - adapterView.getFirstVisiblePosition());
        }
        return row != null ? row : adapterView.getAdapter().getView(n, null, adapterView);
    }

    private View withId(View root, String name) {
        for (View v : views(root, false)) {
            if (v.getVisibility() == View.VISIBLE && v.getId() > 0 && name.equals(name(current(), v.getId()))) return v;
        }
        return null;
    }

    /** The view of row n of a RecyclerView, scrolled into sight if it is below the fold. */
    private static View item(RecyclerView list, int n) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(n);
        if (holder == null) {
            list.scrollToPosition(n);
            layOut(list);
            holder = list.findViewHolderForAdapterPosition(n);
        }
        return holder != null ? holder.itemView : null;
    }

    /** Where a RecyclerView is scrolled to: the first row in sight and how far it is moved up. */
    private static int[] scrollOf(RecyclerView list) {
        View first = list.getChildAt(0);
        return first == null ? null : new int[] {list.getChildAdapterPosition(first), first.getTop() - list.getPaddingTop()};
    }

    private static void scrollBack(RecyclerView list, int[] at) {
        if (at == null || at[0] == RecyclerView.NO_POSITION) return;
        if (list.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(at[0], at[1]);
        } else {
            list.scrollToPosition(at[0]);
        }
        layOut(list);
    }

    /** Measures and lays out a view in its present bounds (what the next frame would do). */
    private static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    private static int rows(View list) {
        if (list instanceof AdapterView && ((AdapterView<?>) list).getAdapter() != null) return ((AdapterView<?>) list).getAdapter().getCount();
        if (list instanceof RecyclerView && ((RecyclerView) list).getAdapter() != null) return ((RecyclerView) list).getAdapter().getItemCount();
        return -1;
    }

    /** The first shown list with more than n rows, in the newest window that has one. */
    private View firstList(int n) {
        for (View window : reachable()) {
            View list = firstIn(window, n);
            if (list != null) return list;
        }
        return null;
    }

    private static View firstIn(View window, int n) {
        for (View v : views(window, true)) {
            if (rows(v) > n) return v;
        }
        return null;
    }

    private static View withText(View root, String text) {
        if (root == null) return null;
        for (View t : views(root, false)) {
            if (t instanceof TextView && t.getVisibility() == View.VISIBLE
                    && String.valueOf(((TextView) t).getText()).trim().equalsIgnoreCase(text)) {
                return t;
            }
        }
        return null;
    }

    private Activity current() {
        return screens.peek().get();
    }

    private void open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screens.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            System.out.println("! no such screen: " + intent.getComponent());
        }
    }

    /**
     * Runs the app until it is quiet, following the screens it starts and finishes. The app's clock
     * runs with the time that passes; once quiet it runs on by up to lookAhead ms more (a second at
     * a time), so that what the app posts for later happens as while a person waits. The app is not
     * quiet while the backend stand-in answers or while a progress dialog is up.
     */
    private void settle(long lookAhead) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long tick = System.currentTimeMillis();
        long quietSince = tick;
        long end = tick + 20000 + lookAhead / 5;
        while (System.currentTimeMillis() < end) {
            long now = System.currentTimeMillis();
            looper.idleFor(Duration.ofMillis(now - tick));
            tick = now;
            drawFrame();
            boolean changed = follow();
            focusTop();
            printSent();
            if (changed || server.busy.get() > 0 || now - server.lastRequestAt < 300) quietSince = now;
            if (now - quietSince > 400) {
                Duration next = looper.getNextScheduledTaskTime();
                if (lookAhead > 0 && !next.isZero() && next.toMillis() - SystemClock.uptimeMillis() <= lookAhead) {
                    long step = Math.min(1000, lookAhead);
                    looper.idleFor(Duration.ofMillis(step));
                    lookAhead -= step;
                    quietSince = now - 300; // another 100 ms to see what the step started
                } else if (!waiting()) {
                    break;
                }
            }
            Thread.sleep(25);
        }
    }

    /**
     * Draws the windows that have changed, as a device draws its next frame (Robolectric draws
     * none): scrolls and animations that advance while drawn, such as a pager turning to the
     * tab picked, go on as the clock runs.
     */
    private void drawFrame() {
        for (View window : windows()) {
            if (window.isDirty() && window.getWidth() > 0 && window.getHeight() > 0) {
                android.graphics.Picture frame = new android.graphics.Picture();
                window.draw(frame.beginRecording(window.getWidth(), window.getHeight()));
                frame.endRecording();
            }
        }
    }

    /** As on a device, the newest window that takes focus has the window focus (a list of suggestions does not take it). */
    private void focusTop() {
        View top = null;
        for (View window : windows()) {
            if (!(window.getLayoutParams() instanceof WindowManager.LayoutParams)
                    || (((WindowManager.LayoutParams) window.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                top = window;
            }
        }
        if (top == focused) return;
        if (focused != null && focused.getViewRootImpl() != null) focused.getViewRootImpl().windowFocusChanged(false);
        if (top != null && top.getViewRootImpl() != null) top.getViewRootImpl().windowFocusChanged(true);
        focused = top;
    }

    /** Whether a window over the screen shows a progress bar (a "Please wait..." dialog). */
    private boolean waiting() {
        List<View> windows = windows();
        for (View window : windows.subList(1, windows.size())) {
            for (View v : views(window, true)) {
                if (v instanceof ProgressBar && !(v instanceof AbsSeekBar)) return true;
            }
        }
        return false;
    }

    /** Prints each message the backend stand-in has sent (an SMS or a mail) since the last call. */
    private void printSent() {
        synchronized (server.backend) {
            for (; messagesShown < server.backend.sent.size(); messagesShown++) {
                Backend.Message m = server.backend.sent.get(messagesShown);
                System.out.println("-- sent to " + m.to + ": " + m.text);
            }
        }
    }

    private boolean follow() {
        boolean changed = false;
        Intent next;
        while (!screens.isEmpty() && (next = shadowOf(current()).getNextStartedActivity()) != null) {
            changed = true;
            Intent started = next;
            if (Intent.ACTION_CHOOSER.equals(next.getAction()) && next.getParcelableExtra(Intent.EXTRA_INTENT) != null) {
                // The system's chooser: a person picks the app that answers the inner intent.
                next = next.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            android.content.pm.ResolveInfo target = next.getComponent() != null ? null
                    : current().getPackageManager().resolveActivity(next, 0);
            if (target != null && target.activityInfo.packageName.equals(current().getPackageName())) {
                next.setClassName(target.activityInfo.packageName, target.activityInfo.name);
            }
            if (android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                answerPermissions();
            } else if (next.getComponent() == null) {
                if (!handPicture(started, next)) System.out.println("-> outside the app: " + next);
            } else {
                Activity from = current();
                // As on a device, the screen under a new one is paused first (a finishing one too),
                // and stopped once it is covered.
                ActivityController<? extends Activity> under = screens.peek();
                under.pause();
                open(next);
                startedBy.put(current(), started);
                if (from.isFinishing()) drop(from);
                else if (current() != from) under.stop();
                else under.resume();
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && current() != from) clearTop();
            }
        }
        while (!screens.isEmpty() && current().isFinishing()) {
            changed = true;
            ActivityController<? extends Activity> done = screens.pop();
            int code = shadowOf(done.get()).getResultCode();
            Intent data = shadowOf(done.get()).getResultIntent();
            done.pause().stop().destroy();
            if (!screens.isEmpty()) {
                Intent request = startedBy.remove(done.get());
                shadowOf(current()).receiveResult(request != null ? request : done.getIntent(), code, data);
                screens.peek().restart().resume();
            }
        }
        if (screens.isEmpty()) {
            System.out.println("-> the app has closed");
            System.exit(0);
        }
        return changed;
    }

    /**
     * The device answers a permission request at once: the host granted every permission the
     * manifest asks for at start, and one that the manifest does not ask for is refused.
     */
    private void answerPermissions() {
        Activity activity = current();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) return;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
        Intent answer = new Intent()
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, answer));
    }

    /**
     * The device's camera and gallery are not rebuilt: asked for a picture (ACTION_IMAGE_CAPTURE,
     * or GET_CONTENT / PICK of an image), they hand back a plain one as a device would: the camera
     * writes it to EXTRA_OUTPUT or else returns a small copy in the "data" extra; the gallery
     * returns the URI of a picture file in the shared storage.
     */
    private boolean handPicture(Intent started, Intent next) {
        boolean camera = MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction());
        boolean gallery = (Intent.ACTION_GET_CONTENT.equals(next.getAction()) || Intent.ACTION_PICK.equals(next.getAction()))
                && (String.valueOf(next.getType()).startsWith("image/")
                || String.valueOf(next.getData()).startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        if (!camera && !gallery) return false;
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF78909C);
        Intent data = new Intent();
        try {
            Uri output = camera ? next.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : null;
            if (gallery) {
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "picture.jpg");
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                data.setData(Uri.fromFile(file));
            } else if (output != null) {
                try (OutputStream out = current().getContentResolver().openOutputStream(output)) {
                    picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            } else {
                data.putExtra("data", Bitmap.createScaledBitmap(picture, 160, 120, true));
            }
        } catch (IOException e) {
            System.out.println("! the picture could not be written: " + e);
            return false;
        }
        System.out.println("-> " + (camera ? "the camera takes" : "the gallery hands back") + " a plain picture");
        try {
            shadowOf(current()).receiveResult(started, Activity.RESULT_OK, data);
        } catch (RuntimeException e) {
            System.out.println("! the picture was not asked for a result: " + e);
        }
        return true;
    }

    /** FLAG_ACTIVITY_CLEAR_TOP, as on a device: an earlier screen of the class just started closes, with those above it. */
    private void clearTop() {
        List<ActivityController<? extends Activity>> below = new ArrayList<>(screens);
        for (int i = 1; i < below.size(); i++) {
            if (below.get(i).get().getClass() == current().getClass()) {
                for (ActivityController<? extends Activity> c : below.subList(1, i + 1)) {
                    c.get().finish();
                    screens.remove(c);
                    startedBy.remove(c.get());
                    c.destroy();
                }
                return;
            }
        }
    }

    private void drop(Activity activity) {
        for (ActivityController<? extends Activity> c : new ArrayList<>(screens)) {
            if (c.get() == activity) {
                screens.remove(c);
                c.stop().destroy(); // paused already, before the next screen opened
            }
        }
    }

    /** The windows of the current screen, oldest first: its own, then the dialogs and popups shown over it. */
    private List<View> windows() {
        Activity activity = current();
        View own = activity.getWindow().getDecorView();
        List<View> out = new ArrayList<>();
        out.add(own);
        List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : new ArrayList<>(all)) {
            if (root != own && root.getVisibility() == View.VISIBLE && activityOf(root.getContext()) == activity) out.add(root);
        }
        return out;
    }

    /**
     * The windows a person can reach, newest first: the newest window still showing and, below a
     * popup, the windows under it; a dialog keeps the windows under it out of reach.
     */
    private List<View> reachable() {
        List<View> windows = windows();
        List<View> out = new ArrayList<>();
        for (int w = windows.size() - 1; w >= 0; w--) {
            View window = windows.get(w);
            out.add(window);
            if (w > 0 && !isPopup(window)) break;
        }
        return out;
    }

    private static boolean isPopup(View window) {
        return window.getLayoutParams() instanceof WindowManager.LayoutParams
                && ((WindowManager.LayoutParams) window.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW;
    }

    /** The newest window still showing. */
    private View top() {
        List<View> windows = windows();
        return windows.get(windows.size() - 1);
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The shown view with that id name, or else with that tag, newest window first. */
    private View byName(String name) {
        Activity activity = current();
        for (View window : reachable()) {
            for (View v : views(window, true)) {
                if ((v.getId() > 0 && name.equals(name(activity, v.getId()))) || name.equals(v.getTag())
                        || name.equalsIgnoreCase(String.valueOf(v.getContentDescription()))) return v;
            }
        }
        return null;
    }

    /** The shown view with that text, newest window first; a button before a title of the same text. */
    private View byText(String text) {
        for (View window : reachable()) {
            View found = null;
            for (View v : views(window, true)) {
                if (v instanceof TextView && String.valueOf(((TextView) v).getText()).trim().equalsIgnoreCase(text)) {
                    if (v.isClickable()) return v;
                    if (found == null) found = v;
                }
            }
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The views under root that show with all their parents: on the screen (shownOnly), or else
     * within root (a row built by a list's adapter).
     */
    private static List<View> views(View root, boolean shownOnly) {
        List<View> out = new ArrayList<>();
        if (shownOnly ? !root.isShown() : root.getVisibility() != View.VISIBLE) return out;
        out.add(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            View drawer = shownOnly ? openDrawer(group) : null;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // An open drawer covers the rest of its layout.
                if (drawer != null && child != drawer) continue;
                // A pager shows its current page only; the pages kept beside it are out of sight.
                if (shownOnly && root instanceof ViewPager
                        && (child.getRight() <= root.getScrollX() || child.getLeft() >= root.getScrollX() + root.getWidth())) continue;
                out.addAll(views(child, shownOnly));
            }
        }
        return out;
    }

    /** The DrawerLayout under root whose drawer is open, or null. */
    private static DrawerLayout coveringDrawer(View root) {
        for (View v : views(root, true)) {
            if (v instanceof DrawerLayout && openDrawer((ViewGroup) v) != null) return (DrawerLayout) v;
        }
        return null;
    }

    /** The drawer open in a DrawerLayout, or null. */
    private static View openDrawer(ViewGroup group) {
        if (!(group instanceof DrawerLayout)) return null;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity != Gravity.NO_GRAVITY
                    && ((DrawerLayout) group).isDrawerOpen(child)) return child;
        }
        return null;
    }

    private void print() throws Exception {
        Activity activity = current();
        System.out.println("== " + activity.getClass().getName() + " | " + activity.getTitle());
        List<View> windows = windows();
        for (View window : windows) {
            if (window != windows.get(0)) System.out.println(isPopup(window) ? "-- popup:" : "-- dialog:");
            printTexts(window, activity);
        }
        List<Toast> toasts = shadowOf(activity.getApplication()).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            Toast toast = toasts.get(toastsShown);
            Object text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
            if (text == null && toast.getView() != null) text = texts(toast.getView());
            System.out.println("-- toast: " + text);
        }
        View screen = windows.get(windows.size() - 1);
        if (screen.getWidth() > 0 && screen.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("(screen written to " + png.getPath() + ")");
        }
        System.out.println("> ");
    }

    private static void printTexts(View root, Activity activity) throws IOException {
        for (View v : views(root, true)) {
            if (isInList(v)) continue;
            String id = v.getId() > 0 ? name(activity, v.getId()) : "";
            if (id.isEmpty() && v.getTag() instanceof String) id = (String) v.getTag();
            String named = id.isEmpty() ? "" : " [" + id + "]";
            if (v instanceof Spinner && ((Spinner) v).getAdapter() != null) {
                Spinner spinner = (Spinner) v;
                int at = spinner.getSelectedItemPosition();
                String chosen = at < 0 ? "" : texts(spinner.getAdapter().getView(at, null, spinner));
                System.out.println(" " + named + " spinner \"" + chosen + "\" (" + spinner.getCount() + " entries)");
            } else if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
                AdapterView<?> list = (AdapterView<?>) v;
                int rows = list.getAdapter().getCount();
                System.out.println(" " + named + " list of " + rows + " rows:");
                for (int i = 0; i < Math.min(rows, 60); i++) {
                    System.out.println("    " + i + ": " + rowText(list.getAdapter().getView(i, null, list), activity));
                }
            } else if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
                RecyclerView list = (RecyclerView) v;
                int rows = list.getAdapter().getItemCount();
                System.out.println(" " + named + " list of " + rows + " rows:");
                // Rows below the fold are read as a person reads them: scrolled into sight and back.
                int[] at = scrollOf(list);
                boolean scrolled = false;
                for (int i = 0; i < Math.min(rows, 60); i++) {
                    scrolled |= list.findViewHolderForAdapterPosition(i) == null;
                    System.out.println("    " + i + ": " + rowText(item(list, i), activity));
                }
                if (scrolled) scrollBack(list, at);
            } else if (v instanceof WebView) {
                // No web engine draws here: the page's address, and a page of the app's assets as its text.
                String url = ((WebView) v).getUrl();
                System.out.println(" " + named + " web page " + url);
                if (url != null && url.startsWith("file:///android_asset/")) {
                    try (InputStream in = activity.getAssets().open(url.substring("file:///android_asset/".length()))) {
                        String html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
                        String text = Html.fromHtml(html.replaceAll("(?is)<head\\b.*?</head>", ""), Html.FROM_HTML_MODE_LEGACY).toString();
                        for (String line : text.split("\n")) {
                            if (!line.trim().isEmpty()) System.out.println("    " + line.trim());
                        }
                    }
                }
            } else if (v instanceof DatePicker) {
                DatePicker picker = (DatePicker) v;
                System.out.println(" " + named + " date " + picker.getDayOfMonth() + "/" + (picker.getMonth() + 1) + "/" + picker.getYear());
            } else if (v instanceof android.widget.ImageView && v.hasOnClickListeners() && (!named.isEmpty() || v.getContentDescription() != null)) {
                System.out.println(" " + (named.isEmpty() ? " [" + v.getContentDescription() + "]" : named) + " (image to tap)");
            } else if (v instanceof TextView) {
                TextView t = (TextView) v;
                String text = String.valueOf(t.getText());
                if (v instanceof android.widget.CompoundButton) {
                    System.out.println(" " + named + " " + (((android.widget.CompoundButton) v).isChecked() ? "(x) " : "( ) ") + text);
                } else if (v instanceof EditText) {
                    CharSequence hint = t.getHint();
                    // A field in a TextInputLayout shows the layout's floating label as its hint.
                    for (Object p = v.getParent(); hint == null && p instanceof View; p = ((View) p).getParent()) {
                        if (p instanceof TextInputLayout) hint = ((TextInputLayout) p).getHint();
                    }
                    System.out.println(" " + named + " = \"" + text + "\"" + (hint != null ? " (" + hint + ")" : ""));
                } else if (!text.trim().isEmpty()) {
                    System.out.println(" " + named + " " + text.replace('\n', ' '));
                }
            }
        }
    }

    /** The texts a row shows, with the id names of the buttons in it (for row <n> <id>). */
    private static String rowText(View row, Activity activity) {
        StringBuilder line = new StringBuilder(texts(row));
        if (row == null) return "";
        for (View v : views(row, false)) {
            if (v != row && v.getVisibility() == View.VISIBLE && v.hasOnClickListeners() && v.getId() > 0 && !name(activity, v.getId()).isEmpty()) {
                line.append(" [").append(name(activity, v.getId())).append(']');
            }
        }
        return line.toString();
    }

    /** The texts a row (or any view) shows, on one line. */
    private static String texts(View root) {
        StringBuilder line = new StringBuilder();
        if (root == null) return "";
        for (View t : views(root, false)) {
            if (t instanceof TextView && t.getVisibility() == View.VISIBLE && !String.valueOf(((TextView) t).getText()).trim().isEmpty()) {
                line.append(line.length() > 0 ? " " : "").append(String.valueOf(((TextView) t).getText()).replace('\n', ' '));
            }
        }
        return line.toString();
    }

    private static boolean isInList(View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof AdapterView || p instanceof RecyclerView) return true;
        }
        return false;
    }

    private static String name(Activity activity, int id) {
        try {
            return activity.getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return "";
        }
    }
}
