// Part of the start host (see StartHost): one Robolectric session that starts the backend
// stand-in, points the app at it (system property zallarex.server), launches the launcher activity
// and then reads commands from standard input, one per line:
//   type <id> <text>     put text into the view with that id name
//   click <id or text>   click the view with that id name or shown text (dialog buttons and list
//                        rows included)
//   menu <title>         pick an item of the screen's options menu
//   row <n>              click row n (from 0) of the first list on the screen
//   back                 press Back
//   show                 print the screen again
//   quit                 end the session
// After each command it runs the app until it is quiet (network replies included), follows the
// screens it starts and finishes, prints the current activity and the texts it shows, and writes
// the screen to target/screen.png.
package com.zallarex.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartSession {

    static final String LAUNCHER = "com.zallarex.LoginActivity";

    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final java.util.Map<Activity, Intent> startedBy = new java.util.HashMap<>();
    private BackendStandIn server;
    private CharSequence lastToast;

    @Test
    public void run() throws Exception {
        server = BackendStandIn.start(Integer.getInteger("zallarex.port", 0));
        System.setProperty("zallarex.server", server.address());
        Application app = RuntimeEnvironment.getApplication();
        // A device has its shared storage mounted, and creates the manifest's content providers
        // at start (Robolectric only on use).
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.zallarex.com.squareup.picasso");
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        System.out.println("Backend stand-in at " + server.address() + " (agent retailer1 / pass123, SMS PIN 1234)");
        open(new Intent().setClassName(app, LAUNCHER));
        settle();
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.equals("quit")) break;
            try {
                command(line);
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            settle();
            print();
        }
        server.stop();
    }

    private void command(String line) {
        String[] parts = line.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "type": {
                String[] idText = arg.split("\\s+", 2);
                View view = byId(idText[0]);
                if (!(view instanceof TextView)) throw new IllegalArgumentException("no text view " + idText[0]);
                ((TextView) view).setText(idText.length > 1 ? idText[1] : "");
                break;
            }
            case "click": {
                View view = byId(arg);
                if (view == null) view = byText(arg);
                if (view != null) {
                    click(view);
                } else if (!clickRow(arg)) {
                    throw new IllegalArgumentException("nothing to click: " + arg);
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
                        return;
                    }
                }
                throw new IllegalArgumentException("no menu item " + arg);
            }
            case "row": {
                int n = Integer.parseInt(arg);
                for (View v : views(root(), true)) {
                    if (v instanceof AdapterView && ((AdapterView<?>) v).getCount() > n) {
                        AdapterView<?> list = (AdapterView<?>) v;
                        list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
                        return;
                    }
                    if (v instanceof RecyclerView && ((RecyclerView) v).getChildCount() > n) {
                        ((RecyclerView) v).getChildAt(n).performClick();
                        return;
                    }
                }
                throw new IllegalArgumentException("no list with row " + n);
            }
            case "back":
                if (dialog() != null) dialog().dismiss(); else current().onBackPressed();
                break;
            case "show":
                break;
            default:
                throw new IllegalArgumentException("commands: type <id> <text> | click <id or text> | menu <title> | row <n> | back | show | quit");
        }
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

    /** Clicks the list row (drawer entries included) whose row shows the text. */
    private boolean clickRow(String text) {
        for (View root : new View[] {root(), current().getWindow().getDecorView()}) {
            for (View v : views(root, false)) {
                if (!(v instanceof AdapterView) || ((AdapterView<?>) v).getAdapter() == null) continue;
                AdapterView<?> list = (AdapterView<?>) v;
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    View row = list.getAdapter().getView(i, null, (ViewGroup) list);
                    for (View t : views(row, false)) {
                        if (t instanceof TextView && String.valueOf(((TextView) t).getText()).trim().equalsIgnoreCase(text)) {
                            list.performItemClick(row, i, list.getAdapter().getItemId(i));
                            return true;
                        }
                    }
                }
            }
        }
        return false;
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

    /** Runs the app until it is quiet, following the screens it starts and finishes. */
    private void settle() throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = follow();
            long now = System.currentTimeMillis();
            if (changed || server.busy.get() > 0 || now - server.lastRequestAt < 300) quietSince = now;
            if (now - quietSince > 400) break;
            Thread.sleep(25);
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
            if (next.getComponent() == null) {
                System.out.println("-> outside the app: " + next);
            } else {
                Activity from = current();
                open(next);
                startedBy.put(current(), started);
                if (from.isFinishing()) drop(from);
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
                screens.peek().resume();
            }
        }
        if (screens.isEmpty()) {
            System.out.println("-> the app has closed");
            System.exit(0);
        }
        return changed;
    }

    private void drop(Activity activity) {
        for (ActivityController<? extends Activity> c : new ArrayList<>(screens)) {
            if (c.get() == activity) {
                screens.remove(c);
                c.pause().stop().destroy();
            }
        }
    }

    private Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private View root() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    private View byId(String name) {
        Activity activity = current();
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        if (id == 0) return null;
        View v = root().findViewById(id);
        return v != null ? v : activity.findViewById(id);
    }

    private View byText(String text) {
        for (boolean shownOnly : new boolean[] {true, false}) {
            for (View root : new View[] {root(), current().getWindow().getDecorView()}) {
                for (View v : views(root, shownOnly)) {
                    if (v instanceof TextView && String.valueOf(((TextView) v).getText()).trim().equalsIgnoreCase(text)) {
                        return v;
                    }
                }
            }
        }
        return null;
    }

    private static List<View> views(View root, boolean shownOnly) {
        List<View> out = new ArrayList<>();
        if (shownOnly && !root.isShown()) return out;
        out.add(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(views(group.getChildAt(i), shownOnly));
        }
        return out;
    }

    private void print() throws Exception {
        Activity activity = current();
        System.out.println("== " + activity.getClass().getName() + " | " + activity.getTitle());
        printTexts(activity.getWindow().getDecorView(), activity);
        Dialog d = dialog();
        if (d != null) {
            System.out.println("-- dialog:");
            printTexts(d.getWindow().getDecorView(), activity);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != lastToast) System.out.println("-- toast: " + toast);
        lastToast = toast;
        View screen = (d != null ? d.getWindow() : activity.getWindow()).getDecorView();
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

    private static void printTexts(View root, Activity activity) {
        for (View v : views(root, true)) {
            if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null && v.getId() != com.norvalia.IdRes.drawer_list) {
                AdapterView<?> list = (AdapterView<?>) v;
                int rows = list.getAdapter().getCount();
                System.out.println("  list of " + rows + " rows:");
                for (int i = 0; i < Math.min(rows, 20); i++) {
                    StringBuilder line = new StringBuilder("    " + i + ":");
                    for (View t : views(list.getAdapter().getView(i, null, (ViewGroup) list), false)) {
                        if (t instanceof TextView && t.getVisibility() == View.VISIBLE && !String.valueOf(((TextView) t).getText()).trim().isEmpty()) {
                            line.append(' ').append(String.valueOf(((TextView) t).getText()).replace('\n', ' '));
                        }
                    }
                    System.out.println(line);
                }
                continue;
            }
            if (!(v instanceof TextView) || isInList(v)) continue;
            TextView t = (TextView) v;
            String text = String.valueOf(t.getText());
            String id = v.getId() > 0 ? name(activity, v.getId()) : "";
            if (v instanceof android.widget.CompoundButton) {
                System.out.println("  [" + id + "] " + (((android.widget.CompoundButton) v).isChecked() ? "(x) " : "( ) ") + text);
            } else if (v instanceof EditText) {
                System.out.println("  [" + id + "] = \"" + text + "\"" + (t.getHint() != null ? " (" + t.getHint() + ")" : ""));
            } else if (!text.trim().isEmpty()) {
                System.out.println("  " + (id.isEmpty() ? "" : "[" + id + "] ") + text.replace('\n', ' '));
            }
        }
    }

    private static boolean isInList(View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof AdapterView) return true;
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
